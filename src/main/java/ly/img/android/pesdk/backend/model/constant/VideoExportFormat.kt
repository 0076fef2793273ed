package ly.img.android.pesdk.backend.model.constant

/**
 * This video export format will define the result video format.
 *
 * @see .exportFormat
 */
enum class VideoExportFormat(val exportFormat: ExportFormat) {
  /**
   * Exports an MP4 video.
   */
  MP4(ExportFormat.VIDEO_MP4),

  /**
   * Exports a VP8 video in a WebM container.
   */
  VP8(ExportFormat.VIDEO_VP8);
}
