/*
 * Stores a rectangle as fractions of a parent frame, along with that frame's origin, size and
 * aspect, and converts between fractions and absolute coordinates. Constructors and
 * setFromRelativeRect first set the frame through setFromRectF, setFromRect or setOriginAndSize,
 * then turn absolute child edges into fractions with toRelativeX/Y; the toAbsolute methods do the
 * reverse into a MultiRect. The frame fields are shared state, so each conversion uses whichever
 * frame was set last. fitWithin computes a centered aspect-fit placement. Equality, hashing and
 * approximate comparison look only at the four edges, while the parcel carries all nine fields.
 */
package com.renratro.android.obfuscated;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class RelativeRect implements Parcelable {
    @NonNull
    public double left = 0f; //the position of the left side of the rectangle relative to the image.
    @NonNull
    public double top = 0f; //the position of the top side of the rectangle relative to the image.
    @NonNull
    public double right = 0f; //the position of the right side of the rectangle relative to the image.
    @NonNull
    public double bottom = 0f; //the position of the bottom side of the rectangle relative to the image.
    /**
     * originX, originY, width and height describe the parent frame in absolute units. With the
     * defaults (origin 0, size 1), toRelativeX(x) returns x unchanged.
     */
    public double originX = 0f;
    public double originY = 0f;
    public double width = 1.0f;
    public double height = 1.0f;

    public double aspect = 1.0f; //the original aspect ratio of the image.

    public RelativeRect() {
    }

    /**
     * Example: parent RectF(100, 50, 500, 250) and left 200 give (200 - 100) / 400 = 0.25.
     */
    public RelativeRect(@NonNull RectF parent, float left, float top, float right, float bottom) {
        setFromRectF(parent);
        this.left = toRelativeX(left);
        this.top = toRelativeY(top);
        this.right = toRelativeX(right);
        this.bottom = toRelativeY(bottom);
    }
    public RelativeRect(@NonNull Rect parent, float left, float top, float right, float bottom) {
        setFromRect(parent);
        this.left = toRelativeX(left);
        this.top = toRelativeY(top);
        this.right = toRelativeX(right);
        this.bottom = toRelativeY(bottom);
    }

    public final double toRelativeX(float absoluteX) {
        // The frame setters replace a zero size with 1 or skip a non-positive size, so a frame set
        // through them never divides by zero here.
        return (absoluteX-originX) / width;
    }
    public final double toRelativeY(float absoluteY) {
        return (absoluteY-originY) / height;
    }
    /**
     * This is the inverse of toRelativeX. With origin 100, width 400 and relative 0.25 it gives
     * 100 + 0.25 * 400 = 200, narrowed to float.
     */
    public final float toAbsoluteX(double relativeX) {
        return (float) (originX + relativeX * width);
    }
    public final float toAbsoluteY(double relativeY) {
        return (float) (originY + relativeY * height);
    }


    /**
     * Only the edges and aspect are set here; the frame keeps its default origin 0 and size 1.
     */
    public RelativeRect(double left, double top, double right, double bottom, double aspect) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.aspect = aspect;
    }

    public RelativeRect(RelativeRect relativeRect) {
        // A null source leaves a default rect with all edges 0. Otherwise the edges and aspect are
        // copied, but not the frame.
        if (relativeRect == null) return;
        this.left = relativeRect.left;
        this.top = relativeRect.top;
        this.right = relativeRect.right;
        this.bottom = relativeRect.bottom;
        this.aspect = relativeRect.aspect;
    }

    /**
     * The child's edges are read as coordinates in the parent's absolute space and turned into
     * fractions. A null child still sets the frame from the parent but leaves all edges 0.
     */
    public RelativeRect(RectF absoluteParent, RectF relativeChild) {
        setFromRectF(absoluteParent);
        if (relativeChild == null) {
            left = (float) 0;
            top = (float) 0;
            right = (float) 0;
            bottom = (float) 0;
            return;
        }
        this.left = toRelativeX(relativeChild.left);
        this.top = toRelativeY(relativeChild.top);
        this.right = toRelativeX(relativeChild.right);
        this.bottom = toRelativeY(relativeChild.bottom);
    }

    public RelativeRect(RectF absoluteParent, Rect relativeChild) {
        setFromRectF(absoluteParent);
        if (relativeChild == null) {
            left = (float) 0;
            top = (float) 0;
            right = (float) 0;
            bottom = (float) 0;
            return;
        }
        this.left = toRelativeX(relativeChild.left);
        this.top = toRelativeY(relativeChild.top);
        this.right = toRelativeX(relativeChild.right);
        this.bottom = toRelativeY(relativeChild.bottom);
    }

    public RelativeRect(Rect absoluteParent, RectF relativeChild) {
        setFromRect(absoluteParent);
        if (relativeChild == null) {
            left = (float) 0;
            top = (float) 0;
            right = (float) 0;
            bottom = (float) 0;
            return;
        }
        this.left = toRelativeX(relativeChild.left);
        this.top = toRelativeY(relativeChild.top);
        this.right = toRelativeX(relativeChild.right);
        this.bottom = toRelativeY(relativeChild.bottom);
    }

    public RelativeRect(Rect absoluteParent, Rect relativeChild) {
        setFromRect(absoluteParent);
        if (relativeChild == null) {
            left = (float) 0;
            top = (float) 0;
            right = (float) 0;
            bottom = (float) 0;
            return;
        }
        this.left = toRelativeX(relativeChild.left);
        this.top = toRelativeY(relativeChild.top);
        this.right = toRelativeX(relativeChild.right);
        this.bottom = toRelativeY(relativeChild.bottom);
    }

    /**
     * Both this method and toAbsoluteRect overwrite this object's frame with the parent, so later
     * conversions use it. A null or empty parent is ignored by setFromRect, and the previous frame
     * is used instead. This overload fills the caller's MultiRect, while toAbsoluteRect takes a
     * new one from MultiRect.obtain.
     */
    public MultiRect fillAbsoluteRect(MultiRect absoluteRect, Rect relativeParent) {
        setFromRect(relativeParent);
        absoluteRect.set(toAbsoluteX(left), toAbsoluteY(top), toAbsoluteX(right), toAbsoluteY(bottom));
        return absoluteRect;
    }

    public MultiRect toAbsoluteRect(Rect relativeParent) {
        setFromRect(relativeParent);
        return MultiRect.obtain(toAbsoluteX(left), toAbsoluteY(top), toAbsoluteX(right), toAbsoluteY(bottom));
    }

    /**
     * The frame is origin absoluteLeft,absoluteTop with the given size. Example: origin 0,0, width
     * 400 and left 0.25 give 100.
     */
    public MultiRect toAbsoluteRect(int absoluteLeft, int absoluteTop, int absoluteWidth, int absoluteHeight) {
        // The int arguments widen to double. A size that is not positive leaves the previous frame
        // in place.
        setOriginAndSize(absoluteLeft, absoluteTop, absoluteWidth, absoluteHeight);
        return MultiRect.obtain(toAbsoluteX(left), toAbsoluteY(top), toAbsoluteX(right), toAbsoluteY(bottom));
    }

    public void setFromRectF(RectF rectF) {
        // A null rect leaves the frame unchanged. A zero width or height is stored as 1, and
        // aspect falls back to 1 when the height is zero; for example, RectF(0, 0, 0, 100) gives
        // width 1, height 100 and aspect 0.
        if (rectF == null) return;
        originX = rectF.left;
        originY = rectF.top;
        width = rectF.width() == 0f ? 1f : rectF.width();
        height = rectF.height() == 0f ? 1f : rectF.height();
        aspect = rectF.height() == 0f ? 1f : (double) rectF.width() / rectF.height();
    }

    public void setFromRect(Rect rect) {
        // Unlike setFromRectF, an empty or inverted Rect is ignored as a whole, and the previous
        // frame stays. Example: Rect(0, 0, 400, 200) gives aspect 2.0.
        if (rect == null || rect.width() <= 0 || rect.height() <= 0) return;
        originX = (float) rect.left;
        originY = (float) rect.top;
        width = rect.width() == 0 ? 1.0 : rect.width();
        height = rect.height() == 0 ? 1.0 : rect.height();
        aspect = (double) rect.width() / rect.height();
    }

    public void setOriginAndSize(double absoluteOriginX, double absoluteOriginY, double pixelWidth, double pixelHeight) {
        // NaN sizes also fail this test, because any comparison with NaN is false.
        if (!(pixelWidth > 0 && pixelHeight > 0)) return; //ignore invalid operation
        originX = absoluteOriginX;
        originY = absoluteOriginY;
        width = pixelWidth == 0 ? 1.0 : pixelWidth;
        height = pixelHeight == 0 ? 1.0 : pixelHeight;
        aspect = pixelWidth / pixelHeight;
    }


    /**
     * If the parent is null, the child edges are converted with whatever frame was set before.
     */
    public void setFromRelativeRect(RectF absoluteParent, float absoluteChildLeft, float absoluteChildTop, float absoluteChildRight, float absoluteChildBottom) {
        setFromRectF(absoluteParent);
        this.left = toRelativeX(absoluteChildLeft);
        this.top = toRelativeY(absoluteChildTop);
        this.right = toRelativeX(absoluteChildRight);
        this.bottom = toRelativeY(absoluteChildBottom);
    }

    public void setFromRelativeRect(Rect absoluteParent, float absoluteChildLeft, float absoluteChildTop, float absoluteChildRight, float absoluteChildBottom) {
        setFromRect(absoluteParent);
        this.left = toRelativeX(absoluteChildLeft);
        this.top = toRelativeY(absoluteChildTop);
        this.right = toRelativeX(absoluteChildRight);
        this.bottom = toRelativeY(absoluteChildBottom);
    }
    /**
     * Only the edges change; the frame and aspect are kept.
     */
    public void setBounds(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
    /**
     * The child's edges are handled as absolute coordinates in the parent's space, exactly as in
     * setFromRelativeRect.
     */
    public void setFromRelativeRectF(RectF absoluteParent, RectF relativeChild) {
        setFromRelativeRect(absoluteParent, relativeChild.left, relativeChild.top, relativeChild.right, relativeChild.bottom);
    }

    public void setFromRelativeRectMixed(Rect absoluteParent, RectF relativeChild) {
        setFromRelativeRect(absoluteParent, relativeChild.left, relativeChild.top, relativeChild.right, relativeChild.bottom);
    }

    /**
     * Fits an area of the start size into the end area, as large as possible and centered.
     * The aspect of the start area is preserved and no part of it lies outside the end area.
     *
     * @param startWidth  The width of the area to scale
     * @param startHeight The height of the area to scale
     * @param endWidth    The width of the area to fill
     * @param endHeight   The height of the area to fill
     * @return Returns a {@link RelativeRect} with the relations to fit the src to make it just fit into the dst
     */
    @NonNull
    public static RelativeRect fitWithin(float startWidth, float startHeight, float endWidth, float endHeight) {
        // If any dimension is zero, the result is the full unit rect with aspect 1.
        if (startWidth == 0 || startHeight == 0 || endWidth == 0 || endHeight == 0) {
            return new RelativeRect(0, 0, 1, 1, 1);
        }

        // These are the scale factors that fit the width and the height, and the smaller one wins
        // so the start area fits both ways. Example: start 200x100 and end 400x400 give factors 2
        // and 4, so resultWidth is 400 and resultHeight is 200.
        double outputAspect = (double) endWidth / startWidth;
        double endAspect = (double) endHeight / startHeight;
        double resultWidth = 0f;
        double resultHeight = 0f;

        if (startWidth != 0 || startHeight != 0) {
            if (outputAspect <= endAspect) {
                resultWidth = endWidth;
                resultHeight = ((double) endWidth * startHeight / startWidth);
            } else {
                resultHeight = endHeight;
                resultWidth = ((double) endHeight * startWidth / startHeight);
            }
        }

        double left;
        double top;

        // The axis that fills the end area gets offset 0, and the other axis is centered. In the
        // example, top is (400 - 200) / 2 = 100 and left is 0.
        if (resultWidth == endWidth) {
            top = (endHeight - resultHeight) / 2f;
            left = 0f;
        } else if (resultHeight == endHeight) {
            left = (endWidth - resultWidth) / 2f;
            top = 0f;
        } else {
            left = (endWidth - resultWidth) / 2f;
            top = (endHeight - resultHeight) / 2f;
        }

        double right = left + resultWidth;
        double bottom = top + resultHeight;

        // Dividing by the end size turns the result into fractions of the end area: (0, 0.25, 1,
        // 0.75) in the example. The aspect is the end area's, here 1.
        return new RelativeRect(
                left / endWidth,
                top / endHeight,
                right / endWidth,
                bottom / endHeight,
                (double) endWidth / endHeight);
    }

    /**
     * Checks if a {@link RelativeRect} kind of matches the given one. This function will
     * tolerate values in a specific range to defend against minor changes.
     *
     * @param other The {@link RelativeRect} object to compare to.
     * @return If the values of this {@link RelativeRect} are close to given the function will return <code>true</code>.
     */
    public boolean approxEquals(Object other) {
        // The classes must match exactly, and each edge may differ by at most 0.001; left 0.2500
        // against 0.2509 passes, while 0.2520 fails. The frame and aspect are not compared.
        if (this == other) return true;
        if (other == null || RelativeRect.class != other.getClass()) return false;

        RelativeRect that = (RelativeRect) other;

        return (
                (Math.abs(that.left - this.left) <= 0.001f) &&
                        (Math.abs(that.top - this.top) <= 0.001f) &&
                        (Math.abs(that.right - this.right) <= 0.001f) &&
                        (Math.abs(that.bottom - this.bottom) <= 0.001f));
    }

    /**
     * Uses the same 0.001 per-edge tolerance against plain values, without needing a second
     * object.
     */
    public boolean isCloseTo(double checkLeft, double checkTop, double checkRight, double checkBottom) {
        return (
                (Math.abs(checkLeft - this.left) <= 0.001f) &&
                        (Math.abs(checkTop - this.top) <= 0.001f) &&
                        (Math.abs(checkRight - this.right) <= 0.001f) &&
                        (Math.abs(checkBottom - this.bottom) <= 0.001f));
    }

    public final double getWidth() {
        return right - left;
    }

    public final double getHeight() {
        return bottom - top;
    }

    public final double getCenterX() {
        return (left + right) / 2f;
    }

    public final double getCenterY() {
        return (top + bottom) / 2f;
    }

    /**
     * Mirrors v across axis; for example, v 0.2 around axis 0.5 gives 0.8.
     */
    public final double reflect(double v, double axis) {
        return 2f * axis - v;
    }

    /**
     * Mirrors the rect around the middle of the relative space. Top 0.1 and bottom 0.4 become top
     * 0.6 and bottom 0.9. The old bottom is saved first because bottom is overwritten before top
     * is computed.
     */
    public void flipVertical() {
        double tempBottom = bottom;
        bottom = reflect(top, 0.5f);
        top = reflect(tempBottom, 0.5f);
    }

    /**
     * Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==. Like
     * hashCode, it ignores the frame and aspect.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || RelativeRect.class != o.getClass()) return false;

        RelativeRect that = (RelativeRect) o;

        if (Double.compare(that.left, left) != 0) return false;
        if (Double.compare(that.top, top) != 0) return false;
        if (Double.compare(that.right, right) != 0) return false;
        return Double.compare(that.bottom, bottom) == 0;

    }

    @Override
    public int hashCode() {
        long temp;
        // Each edge's bits are folded to an int the same way Double.hashCode does and combined
        // with 31, using only the fields that equals compares.
        temp = Double.doubleToLongBits(left);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(top);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(right);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(bottom);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "RelativeRect(" + left + ", " + top + ", " + right + ", " + bottom + ")";
    }

    @NonNull
    public double getLeft() {
        return left;
    }

    @NonNull
    public double getTop() {
        return top;
    }

    @NonNull
    public double getRight() {
        return right;
    }

    @NonNull
    public double getBottom() {
        return bottom;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each double is boxed and written as a Serializable. The Parcel constructor reads the
        // fields back in exactly this order.
        dest.writeSerializable(left);
        dest.writeSerializable(top);
        dest.writeSerializable(right);
        dest.writeSerializable(bottom);
        dest.writeSerializable(originX);
        dest.writeSerializable(originY);
        dest.writeSerializable(width);
        dest.writeSerializable(height);
        dest.writeSerializable(aspect);
    }

    /**
     * Reads the nine values in the order writeToParcel wrote them, unboxing each one through the
     * Double cast.
     */
    public RelativeRect(Parcel in) {
        left = (Double) in.readSerializable();
        top = (Double) in.readSerializable();
        right = (Double) in.readSerializable();
        bottom = (Double) in.readSerializable();
        originX = (Double) in.readSerializable();
        originY = (Double) in.readSerializable();
        width = (Double) in.readSerializable();
        height = (Double) in.readSerializable();
        aspect = (Double) in.readSerializable();
    }

    /**
     * Parcelable requires this static CREATOR so the framework can rebuild instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<RelativeRect> CREATOR = new Parcelable.Creator<RelativeRect>() {
        @Override
        public RelativeRect createFromParcel(Parcel in) {
            return new RelativeRect(in);
        }

        @Override
        public RelativeRect[] newArray(int size) {
            return new RelativeRect[size];
        }
    };


}
