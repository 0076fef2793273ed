/*
 * Shows one media item full screen inside a swipe viewer. A background task picks or downloads the
 * file, then the image loader draws it into a zoomable view, with a play watermark for videos and
 * live photos and an inline player for motion photos. onCreateView schedules the first load after
 * layout, and onPageSelected and playVideoExternally can start another through startLoading. The
 * task writes cacheFile, loadStarted and playOnLoad and may mark media as a motion photo, so these
 * fields are shared between the worker thread and UI callbacks. A tap toggles the system bars, and
 * a back press first undoes zoom.
 */
package com.renratro.android.obfuscated;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventAction;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.ui.UISetting;
import com.renratro.android.mediabackup.vault.ui.sync.SyncItemSwipeViewerActivity;
import com.renratro.android.mediabackup.vault.ui.views.ZoomableImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaFullViewFragment extends Fragment implements OnViewTapListener
{
	/**
	 * Shared by every instance, so at most three load tasks run at once across all pages.
	 */
	public static final ExecutorService executor = Executors.newFixedThreadPool(3);
	public final Logger logger = LoggerFactory.getLogger(MediaFullViewFragment.class);
	public ZoomableImageView imageView;
	/**
	 * Set in onDestroyView; the load task reports it through isStopped.
	 */
	public boolean destroyed;
	public View decorView;
	public AsyncTask loadTask;
	public MediaFile media;
	public View loadingView;
	/**
	 * positionSet and pendingPosition are set by onPageSelected; once a preview load finishes on
	 * the current page, pendingPosition is handed to the activity's handleActionChoice.
	 */
	public boolean positionSet;
	/**
	 * Set when playback was asked for before the file was downloaded; cleared after the video is
	 * launched by a finished load.
	 */
	public boolean playOnLoad;
	/**
	 * Checked and set by startLoading; the background task also sets it when it fetches the file.
	 */
	public boolean loadStarted;
	public SurfaceView videoSurface;
	public MediaPlayer motionPlayer;
	public Button playMotionButton;
	/**
	 * Read in onCreate; when false, setMotionPhotoId never marks a file as a motion photo.
	 */
	public boolean motionPhotoEnabled;
	/**
	 * Read only on a fresh creation, not on restore; the first prepared motion clip then plays by
	 * itself once and the flag is cleared.
	 */
	public boolean showMotionHint;
	public RequestManager requestManager;
	/**
	 * Options of every load of this page. They are not made the defaults of requestManager,
	 * which is the application's and shared with other screens.
	 */
	public RequestOptions viewOptions;
	/**
	 * When set, a non-preview task's onPostExecute starts a preview load if the file it used
	 * differs from the temp-file path.
	 */
	public boolean needsReload;
	/**
	 * Page index, compared with the activity's current position before acting on a finished
	 * preview load.
	 */
	public int position;
	public int pendingPosition;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Kept for the system UI toggles; requireNonNull fails fast if the fragment is not
		// attached.
		decorView = Objects.requireNonNull(getActivity()).getWindow().getDecorView();
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// The button margin and surface height both depend on orientation, so both are redone on
		// each configuration change delivered here.
		updatePlayButtonMargin(newConfig);

		updateSurfaceSize(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The item must be in the arguments under this key, as newInstance puts it.
		media = Objects.requireNonNull(getArguments())
				.getParcelable("com.renratro.android.mediabackup.vault.fragment.extra.MediaFile");

		motionPhotoEnabled = FeatureFlags.isEnabled(Objects.requireNonNull(getContext()), R.bool.motion_photo_enabled);

		// On restore, showMotionHint keeps its default of false, so the auto-play hint is not
		// shown again.
		if (motionPhotoEnabled && savedInstanceState == null)
		{
			showMotionHint = FeatureFlags.isEnabled(Objects.requireNonNull(getContext()), R.bool.motion_photo_show_hint);
		}

		requestManager = ImageLoader.with(Objects.requireNonNull(getContext()));

		// Limit decoded images to the screen size
		Configuration config = getResources().getConfiguration();
		// The current screen size in dp is converted to pixels, so decoded images are bounded by
		// the screen at creation time; DATA keeps the source bytes in the disk cache.
		viewOptions =
				new RequestOptions().override(AppUtils.dpToPx(getContext(), config.screenWidthDp),
						AppUtils.dpToPx(getContext(), config.screenHeightDp)).diskCacheStrategy(DiskCacheStrategy.DATA);
	}

	@NonNull
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_viewer_full_view, container, false);

		playMotionButton = view.findViewById(R.id.playMotionPhotoBtn);
		// Hidden until a motion clip has been prepared.
		playMotionButton.setVisibility(View.GONE);

		if (media.isMotionPhoto)
		{
			setupMotionPlayer(view);
		}

		imageView = view.findViewById(R.id.sync_item_viewer_full_view);
		imageView.setSingleTapListener(this);
		loadingView = view.findViewById(R.id.sync_item_viewer_loading);

		View parent = view.findViewById(R.id.sync_item_viewer);
		// Loading waits for the first layout pass; the listener removes itself so later layouts
		// start no more loads.
		parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				// The fragment may be detached by the time layout runs; then no load starts.
				if (getContext() != null)
				{
					loadTask = new MediaLoadTask(true, getContext()).executeOnExecutor(executor);
				}
			}
		});

		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// destroyed is reported by the task's isStopped, and the task is then passed to
		// TaskCanceller.
		destroyed = true;
		TaskCanceller.cancel(loadTask);

		if (media.isMotionPhoto)
		{
			releaseMotionPlayer();
		}
	}

	public final void hideSystemUi()
	{
		decorView.setSystemUiVisibility(
				// Hide the navigation bar so that it won't cover the video when in landscape mode.
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
				// Hide the status bar so that it won't cover the video when in landscape mode.
				View.SYSTEM_UI_FLAG_FULLSCREEN |
				// Make the content appear under the system bars.
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				View.SYSTEM_UI_FLAG_IMMERSIVE);
	}

	public void startLoading()
	{
		// Only the first call while attached starts a load through this path; later calls do
		// nothing.
		if (!loadStarted && getContext() != null)
		{
			loadStarted = true;
			loadTask = new MediaLoadTask(true, getContext()).executeOnExecutor(executor);
		}
	}

	public final void showSystemUi()
	{
		// Shows the system bars by removing all the flags except for the ones that make the content appear under the system bars.
		decorView.setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				View.SYSTEM_UI_FLAG_IMMERSIVE);
	}

	public final void releaseMotionPlayer()
	{
		if (!media.isMotionPhoto)
		{
			return;
		}

		// stop throws IllegalStateException when the player is not prepared, started or paused,
		// for example before preparation ends; that case is only logged.
		try
		{
			motionPlayer.stop();
			motionPlayer.release();
		}
		catch (Exception ex)
		{
			logger.warn("Exception in closing motion player.");
		}
	}

	/**
	 * True means the press was consumed by resetting zoom; false means the view was not zoomed.
	 */
	public boolean handleBack()
	{
		if (imageView != null && imageView.isZoomed())
		{
			imageView.resetZoom();
			return true;
		}
		else
		{
			return false;
		}
	}

	public final void setLoadingVisible(boolean visible)
	{
		loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	// Keeps the ten most recently viewed file ids and deletes the temp files of the ones dropped from the list.
	public static synchronized void cacheRecentId(Context context, String sessionFileId)
	{
		// The ids are kept as one comma-separated setting, newest first.
		String cachedIdsString = (String) UISetting.FullScreenCachedIdsCsv.getValue(context);
		List<String> cachedIds;

		if (cachedIdsString == null)
		{
			cachedIds = new ArrayList<>(1);
		}
		else
		{
			cachedIds = new ArrayList<>(Arrays.asList(cachedIdsString.split(",")));
		}

		boolean found = false;
		// An id already stored is moved to the front and a new id is inserted there, so the list
		// never holds it twice.
		if (cachedIds.remove(sessionFileId))
		{
			found = true;
			cachedIds.add(0, sessionFileId);
		}

		if (!found)
		{
			cachedIds.add(0, sessionFileId);
		}

		// Example: with ten ids stored and a new one added, the size is eleven, so index 10, the
		// oldest, is removed and its temp file deleted; an id the DAO no longer finds is just
		// dropped.
		while (cachedIds.size() > 10)
		{
			String toDelete = cachedIds.remove(10);
			MediaFile mediaToDelete = MediaFileDao.getInstance(context).findById(toDelete);
			if (null != mediaToDelete)
			{
				SyncDownloader.TempFileHelper.deleteTempFile(context, mediaToDelete);
			}
		}

		StringBuilder cacheIdsCsvBuilder = new StringBuilder();
		for (String cachedId : cachedIds)
		{
			cacheIdsCsvBuilder.append(cachedId);
			cacheIdsCsvBuilder.append(',');
		}
		// The list always has at least one id, so the trailing comma is trimmed: ids a and b are
		// stored as "a,b".
		UISetting.FullScreenCachedIdsCsv.setValue(context,
				cacheIdsCsvBuilder.substring(0, cacheIdsCsvBuilder.length() - 1));
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public void setNeedsReload(boolean needsReload)
	{
		this.needsReload = needsReload;
	}

	/**
	 * Marks media as a motion photo when the checker returns a nonzero offset for the file at
	 * absPath; only photos that are not live photos are checked, and any exception leaves media
	 * unchanged.
	 */
	public final void setMotionPhotoId(@NonNull String absPath)
	{
		if (motionPhotoEnabled && !media.isLivePhoto() && media.isPhoto() &&
				absPath != null)
		{
			//check if it is a motion photo
			try
			{
				long offset = MediaUrlChecker.getMotionPhotoOffset(Objects.requireNonNull(getContext()), absPath);
				if (offset != 0L)
				{
					media.setAsMotionPhoto(offset);
				}
			}
			catch (Exception ex)
			{
				logger.info("File does not exist.");
			}
		}
	}

	/**
	 * True rewinds the clip, shows the surface and fades the image out over 200 ms, starting
	 * playback only when the fade ends; false fades the image back in and hides the surface
	 * afterwards, and is also called by the completion listener set in prepareMotionPlayer.
	 */
	public final void setPlayingVideo(final boolean isPlaying)
	{
		if (isPlaying)
		{
			try
			{
				motionPlayer.seekTo(0);
			}
			catch (IllegalStateException ex)
			{
				logger.warn("Exception in Motion Photo Player.");
			}
			videoSurface.setVisibility(View.VISIBLE);
			imageView.animate()
					.alpha(0.0f)
					.setDuration(200)
					.setListener(new AnimatorListenerAdapter()
					{
						@Override
						public void onAnimationStart(Animator animation)
						{
							super.onAnimationStart(animation);
							//hide button and immersive mode
							setPlayMotionVisible(false);
							hideSystemUi();
						}

						@Override
						public void onAnimationEnd(Animator animation)
						{
							imageView.setVisibility(View.GONE);
							try
							{
								motionPlayer.start();
							}
							catch (IllegalStateException ex)
							{
								logger.warn("Exception in Motion Photo Player.");
							}
						}
					});
		}
		else
		{
			//Show image again and hide the motion player
			imageView.setVisibility(View.VISIBLE);
			imageView.animate()
					.alpha(1)
					.setListener(new AnimatorListenerAdapter()
					{
						@Override
						public void onAnimationEnd(Animator animation)
						{
							// The play button and system bars return only after the fade-in ends.
							setPlayMotionVisible(true);
							showSystemUi();
							videoSurface.setVisibility(View.GONE);
						}
					})
					.setDuration(200);
		}
	}

	/**
	 * Creates the player and binds it to the surface while the surface exists. It returns at once
	 * for items that are not motion photos, leaving motionPlayer and videoSurface null for them.
	 */
	public final void setupMotionPlayer(@NonNull View view)
	{
		if (!media.isMotionPhoto)
		{
			return;
		}

		updatePlayButtonMargin(getResources().getConfiguration());

		// A tap on the button logs the action and starts the inline clip.
		playMotionButton.setOnClickListener(v ->
		{
			Analytics2.trackAction(Objects.requireNonNull(getContext()), UIEventAction.ActionPlayPhoto,
					UIEventScreen.FullView, null);
			setPlayingVideo(true);
		});
		motionPlayer = new MediaPlayer();

		//video player
		videoSurface = view.findViewById(R.id.surface_holder);
		videoSurface.getHolder()
				.addCallback(new SurfaceHolder.Callback()
				{
					@Override
					public void surfaceCreated(SurfaceHolder holder)
					{
						motionPlayer.setDisplay(holder);
					}

					@Override
					public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
					{
						// Nothing to do here
					}

					@Override
					public void surfaceDestroyed(SurfaceHolder holder)
					{
						try
						{
							// A player that was already released may throw here; that is ignored.
							motionPlayer.setDisplay(null);
						}
						catch (IllegalStateException ex)
						{
							// ignored
						}
					}
				});
	}

	/**
	 * In portrait the navigation bar height is added to the default bottom margin so the button
	 * sits above the bar; landscape uses the default margin alone. The button's parent must be a
	 * RelativeLayout for the cast.
	 */
	public final void updatePlayButtonMargin(@NonNull Configuration config)
	{
		RelativeLayout.LayoutParams layoutParams =
				(RelativeLayout.LayoutParams) playMotionButton.getLayoutParams();
		int margin = getResources().getDimensionPixelSize(R.dimen.default_margin);
		layoutParams.bottomMargin = margin;
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			layoutParams.bottomMargin = margin + AppUtils.getNavigationBarHeight(Objects.requireNonNull(getActivity()));
		}
		playMotionButton.setLayoutParams(layoutParams);
	}

	/**
	 * Width is always the fixed motion photo width; height is fixed in portrait and fills the
	 * parent in landscape. Returns early when no surface was set up.
	 */
	public final void updateSurfaceSize(Configuration config)
	{
		if (videoSurface == null)
		{
			return;

		}

		RelativeLayout.LayoutParams layoutParams =
				(RelativeLayout.LayoutParams) videoSurface.getLayoutParams();
		layoutParams.width = getResources().getDimensionPixelSize(R.dimen.motion_photo_width);

		if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			layoutParams.height = getResources().getDimensionPixelSize(R.dimen.motion_photo_height);
		}
		else
		{
			layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		}

		videoSurface.setLayoutParams(layoutParams);
	}

	/**
	 * Points the player at the clip inside the file at filePath and prepares it asynchronously;
	 * once ready it either auto-plays once for the hint or shows the play button.
	 */
	public final void prepareMotionPlayer(String filePath)
	{
		if (!media.isMotionPhoto)
		{
			return;
		}
		// MediaPlayer allows the descriptor to be closed once setDataSource returns, so the stream
		// can close at the end of this block.
		try (
				FileInputStream fis = new FileInputStream(filePath);
		)
		{
			if (motionPlayer == null)
			{
				setupMotionPlayer(Objects.requireNonNull(getView()));
			}

			// If the clip is on screen, only the button is hidden and the player is not reset.
			if (videoSurface.getVisibility() == View.VISIBLE)
			{
				setPlayMotionVisible(false);
			}
			else
			{
				// The video part is stored at the end of the photo file
				motionPlayer.reset();
				// The clip is the last microVideoOffset bytes: a 5,000,000 byte file with offset
				// 1,200,000 gives start 3,800,000 and length 1,200,000.
				motionPlayer.setDataSource(fis.getFD(), media.fileSize - media.microVideoOffset, media.microVideoOffset);
				motionPlayer.setLooping(false);
				motionPlayer.setOnPreparedListener(mp ->
				{
					if (showMotionHint)
					{
						showMotionHint = false;
						setPlayingVideo(true);
					}
					else
					{
						setPlayMotionVisible(true);
					}
				});

				motionPlayer.setOnCompletionListener(mp -> setPlayingVideo(false));
				motionPlayer.prepareAsync();
			}
		}
		catch (IOException | IllegalStateException ex)
		{
			logger.warn("Exception in Motion Photo Player.");
		}
	}

	@Override
	public boolean onSingleTap(MotionEvent e)
	{
		//toggle immersive mode
		boolean visible = (decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;

		if (visible)
		{
			hideSystemUi();
		}
		else
		{
			showSystemUi();
		}

		return true;
	}

	/**
	 * onCreate requires the item in the arguments under this key, so the fragment should be built
	 * here.
	 */
	public static MediaFullViewFragment newInstance(MediaFile media)
	{
		MediaFullViewFragment mediaFrag = new MediaFullViewFragment();

		Bundle args = new Bundle();
		args.putParcelable("com.renratro.android.mediabackup.vault.fragment.extra.MediaFile", media);
		mediaFrag.setArguments(args);

		return mediaFrag;
	}

	/**
	 * Records the selection, starts a load if startLoading has not yet done so, and shows the
	 * spinner while a task is still running.
	 */
	public void onPageSelected(int position)
	{
		pendingPosition = position;
		positionSet = true;
		startLoading();

		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			setLoadingVisible(true);
		}
	}

	public final void setPlayWatermarkVisible(boolean visible)
	{
		View watermarkView = Objects.requireNonNull(getView()).findViewById(R.id.sync_item_viewer_play_video_water_mark);
		watermarkView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public final void setPlayMotionVisible(boolean visible)
	{
		playMotionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * GIFs load as animations with a fixed placeholder; other files keep the current drawable as
	 * placeholder, show thumbnailFile first and cross-fade to the full image. An empty path draws
	 * nothing.
	 */
	public final void loadImage(@NonNull String path, @NonNull File thumbnailFile)
	{
		if (path != null && !path.isEmpty())
		{
			if (path.endsWith(".gif"))
			{
				requestManager.asGif().load(path).apply(viewOptions).placeholder(2131099982).into(imageView);
			}
			else
			{
				// Keep showing the current image until the new one is loaded
				Drawable drawable = imageView.getDrawable();
				// Cloned so the placeholder chosen here does not change the shared viewOptions.
				RequestOptions options = viewOptions.clone();
				if (drawable != null)
				{
					options.placeholder(drawable);
				}
				else
				{
					options.placeholder(2131099982);
				}
				// The signature built from the file at path becomes part of the image cache key.
				requestManager.asDrawable()
						.load(path)
						.thumbnail(requestManager.asDrawable().load(thumbnailFile).apply(viewOptions))
						.signature(new ImageKeys.FileKey(new File(path), true))
						.transition(new DrawableTransitionOptions().crossFade())
						.apply(options)
						.into(imageView);
			}
		}
	}

	/**
	 * Only the application context is held, and weakly. The task still reaches the fragment's
	 * fields as an inner class. CancelCheck.isCancelled is AsyncTask's own isCancelled, true once
	 * onDestroyView cancels the task.
	 */
	@SuppressLint("StaticFieldLeak")
	public class MediaLoadTask extends AsyncTask<Object, File, String> implements SyncDownloader.TempFileHelper.CancelCheck
	{
		public final WeakReference<Context> contextRef;
		/**
		 * Every task created in this class passes true; false changes what onPreExecute hides and
		 * allows the reload check in onPostExecute.
		 */
		public boolean preview;
		/**
		 * The local file chosen for the item; written on the worker thread and read again in
		 * onPostExecute and playVideoExternally.
		 */
		public File cacheFile;

		public MediaLoadTask(boolean preview, Context context)
		{
			this.contextRef = new WeakReference<>(context.getApplicationContext());
			this.preview = preview;
		}

		/**
		 * Returns the path to draw, or null when the context is gone or no temp path can be built
		 * for an item without a file name. Local items that are not live photos are read in place;
		 * others use a temp copy, kept only when its fingerprint matches the item's.
		 */
		@Override
		public String doInBackground(Object... array)
		{
			Context context = contextRef.get();
			if (context == null)
			{
				return null;
			}
			boolean usedCache = false;

			if (media.isOnDevice() && !media.isLivePhoto())
			{
				// Local files are read in place
				setMotionPhotoId(media.path);
			}
			else
			{
				try
				{
					cacheFile = SyncDownloader.TempFileHelper.buildTempFile(context, media, true);
				}
				catch (Exception e)
				{
					logger.info("Error getting file path ");
					// A failed temp path is fatal only without a file name; otherwise the
					// fallbacks below still run.
					if (media.fileName == null)
					{
						return null;
					}
				}

				// Downloads only when online, and for non-photos only after the page was selected
				// or playback requested; fetchFile receives this task as its cancel check.
				if (preview
						&& (media.isPhoto() || positionSet || playOnLoad)
						&& NetworkUtils.isConnected(context))
				{
					loadStarted = true;
					cacheFile =
							SyncDownloader.TempFileHelper.fetchFile(context, media, this, media.isLivePhoto());
				}

				// Without a usable download, the full cache file is used instead.
				if (cacheFile == null || !cacheFile.exists())
				{
					cacheFile = MediaCacheFiles.getFullFile(context, media);
				}
				else
				{
					String newFingerPrint = null;
					try
					{
						newFingerPrint = FileHasher.getFingerprint(cacheFile);
					}
					catch (IOException e)
					{
						logger.debug("IOException while generating FileFingerPrint", e, new Object[0]);
					}
					finally
					{
						// Placed in finally so a choice is made even when hashing fails; a null
						// fingerprint never matches, so the copy is deleted.
						if (media.isLivePhoto())
						{
							cacheFile = MediaCacheFiles.getFullFile(context, media);
						}
						else if (newFingerPrint != null && newFingerPrint.equals(media.fileFingerPrint))
						{
							// A matching copy is recorded as recently viewed and kept until ten
							// newer items push it out.
							cacheRecentId(context, media.fileId);
						}
						else
						{
							// The cached copy no longer matches, so drop it
							SyncDownloader.TempFileHelper.deleteTempFile(context, media);
							cacheFile = MediaCacheFiles.getFullFile(context, media);
						}
					}
					setMotionPhotoId(cacheFile.getAbsolutePath());
					usedCache = true;
				}
			}

			// Checked again because the download may last long enough for the context to be
			// collected.
			context = contextRef.get();
			if (context == null)
			{
				return null;
			}

			//Special handling for quicktime video files
			if (media.isQuicktimeVideo())
			{
				// QuickTime videos switch to the full cache file when on device or when a temp
				// copy was found.
				if (media.isOnDevice())
				{
					cacheFile = MediaCacheFiles.getFullFile(context, media);
				}
				else if (usedCache)
				{
					cacheFile = MediaCacheFiles.getFullFile(context, media);
				}
			}

			String filePath;
			// Falls back to the item's own path when no cached file exists.
			if (cacheFile != null && cacheFile.exists())
			{
				filePath = cacheFile.getAbsolutePath();
			}
			else
			{
				filePath = media.path;
			}

			//Decode so we can check its size
			BitmapFactory.Options mOptions = new BitmapFactory.Options();
			mOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, mOptions);
			return filePath;
		}

		@Override
		public void onPreExecute()
		{
			// Play controls are hidden only for a non-preview task or once the page is selected or
			// playback was requested.
			setLoadingVisible(true);
			if (!preview || positionSet || playOnLoad)
			{
				if (media.isVideo() || media.isLivePhoto())
				{
					setPlayWatermarkVisible(false);
				}
				if (media.isMotionPhoto)
				{
					setPlayMotionVisible(false);
				}
			}
		}

		@Override
		public void onPostExecute(String pathResult)
		{
			Context context = contextRef.get();
			// Nothing is updated once the context is collected or the fragment has no view.
			if (context == null || getView() == null)
			{
				return;
			}

			if (!preview && NetworkUtils.isConnected(context))
			{
				// A non-preview task starts a preview task when a reload was requested and the
				// file it used is not the temp-file path.
				if (cacheFile != null
						&& needsReload
						&& !cacheFile.getAbsolutePath()
										.equals(SyncDownloader.TempFileHelper
														.buildTempFile(context, media, true)
														.getAbsolutePath()))
				{
					loadTask =
							new MediaLoadTask(true, context).executeOnExecutor(executor);
				}
			}

			setLoadingVisible(false);

			imageView.setVisibility(View.VISIBLE);

			if (pathResult != null)
			{
				// Items without an id use the result file itself as the thumbnail.
				File fileToLoad =  (media.fileId == null) ?
						new File(pathResult) :
						MediaCacheFiles.getThumbnailFile(context,
								media);

				loadImage(pathResult, fileToLoad);
			}
			else
			{
				imageView.setImageResource(R.drawable.placeholder_image);
			}

			if (media.isVideo() || media.isLivePhoto())
			{
				View videoView = getView().findViewById(R.id.sync_item_viewer_play_video_water_mark);
				videoView.setVisibility(View.VISIBLE);
				videoView.setOnClickListener(view -> playVideoExternally());
			}
			else if (media.isMotionPhoto)
			{
				prepareMotionPlayer(pathResult);
			}

			final SyncItemSwipeViewerActivity activity =
					(SyncItemSwipeViewerActivity) MediaFullViewFragment.this.getActivity();
			// Only the page the activity is showing acts here; positionSet takes precedence, so a
			// selected page hands off its action instead of playing.
			if (preview && activity != null && activity.getCurrentPosition() == position)
			{
				if (positionSet)
				{
					activity.handleActionChoice(pendingPosition);
				}
				else if (playOnLoad)
				{
					//only play video once.
					playOnLoad = false;
					playVideoExternally();
					setPlayWatermarkVisible(true);
				}
			}
		}

		/**
		 * Opens the video in another app through a file provider URI with read permission. When
		 * the remote copy is missing or empty, it sets playOnLoad and starts loading, so a
		 * finished load on the current page calls this again.
		 */
		public final void playVideoExternally()
		{
			Context context = contextRef.get();
			if (context == null || getView() == null)
			{
				return;
			}

			try
			{
				Analytics2.trackAction(context,
						!media.isLivePhoto()
								? UIEventAction.ActionPlayVideo
								: UIEventAction.ActionPlayLivePhoto, (UIEventScreen) null,
						null);

				Uri videoUri;
				if (!media.isOnDevice() || media.isLivePhoto())
				{
					cacheFile =
							SyncDownloader.TempFileHelper.buildTempFile(context, media, true);
					if (!cacheFile.exists() || cacheFile.length() == 0)
					{
						// Not downloaded yet: load it and play once it is available
						if (!NetworkUtils.isConnected(getActivity()))
						{
							AppUtils.showNoNetworkPopupOnce(context);
						}
						playOnLoad = true;
						startLoading();
						return;
					}
					// The authority is the package name plus .fileprovider, which must match the
					// app's declared provider.
					videoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
							cacheFile);
				}
				else
				{
					File videoFile = new File(media.path);
					videoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
							videoFile);
				}

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(videoUri, "video/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(Intent.EXTRA_STREAM, videoUri);
				startActivity(intent);
			}
			catch (Exception ex)
			{
				// Any failure, including no app able to handle the intent, is only logged.
				logger.error("Error playing video file", ex, new Object[0]);
			}
		}

		@Override
		public void onProgressUpdate(File... files)
		{
			super.onProgressUpdate(files);
			// Draws the first published file as an interim image; videos keep the spinner.
			if (files != null && files.length != 0)
			{
				if (!media.isVideo())
				{//dont let the download process throw the play button back to the loading state...
					setLoadingVisible(false);
				}
				imageView.setVisibility(View.VISIBLE);
				loadImage(files[0].getAbsolutePath(), files[0]);
			}
		}

		@Override
		public boolean isStopped()
		{
			// Used as the cancel check; true after onDestroyView.
			return destroyed;
		}
	}
}
