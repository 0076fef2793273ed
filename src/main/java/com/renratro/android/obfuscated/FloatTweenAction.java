package com.renratro.android.obfuscated;

/**
 * Interpolates a float linearly between a start and an end value.
 */
public class FloatTweenAction extends BaseTweenAction {
  /**
   * The start value. The action starts with this value.
   */
  public float startValue;
  /**
   * The end value. The action approaches this value.
   */
  public float endValue;
  /**
   * The current progress.
   */
  public float progress;

  /**
   * @param taskId     the task id
   * @param startValue the start value
   * @param endValue   the end value
   */
  public FloatTweenAction(int taskId, float startValue, float endValue) {
    super(taskId);
    this.startValue = startValue;
    this.endValue = endValue;
  }

  @Override
  public void applyValue(ContentMarker contentMarker, float progressDiff) {
    super.applyValue(contentMarker, progressDiff);
  }

  @Override
  public void reset() {
    super.reset();
  }

  /**
   * Progress is stored even while inactive, but nothing is applied until active is true.
   */
  @Override
  public void onProgress(ContentMarker contentMarker, float progressDiff) {
    progress = progressDiff;
    if (!active) {
      return;
    }
    // beforeApply runs before every apply.
    beforeApply(contentMarker);

    // Linear: start 10, end 20, progress 0.25 gives 12.5. Progress outside 0 to 1 extrapolates
    // past the ends.
    float val = startValue + (endValue - startValue) * progress;
    // The interpolated value, not the progress, goes into applyValue's second parameter.
    applyValue(contentMarker, val);
  }

  @Override
  public void beforeApply(ContentMarker contentMarker) {
    super.beforeApply(contentMarker);
  }
}
