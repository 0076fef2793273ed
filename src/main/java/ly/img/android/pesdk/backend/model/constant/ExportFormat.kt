package ly.img.android.pesdk.backend.model.constant

import ly.img.android.SourceType

/**
 * Contains possible data export formats for video and image export.
 *
 * @param type  The type of the format.
 * @param mimeType  The MIME type of the format.
 * @param fileExtension  The file extension of the format.
 */
enum class ExportFormat(val type: SourceType, val mimeType: String, val fileExtension: String) {
  /**
   * AUTO carries UNKNOWN type and empty MIME type and extension, so it names no concrete file
   * format.
   */
  AUTO(SourceType.UNKNOWN, "", ""),
  IMAGE_JPEG(SourceType.IMAGE, "image/jpeg", ".jpg"),
  IMAGE_PNG(SourceType.IMAGE, "image/png", ".png"),
  /**
   * video/avc is the H.264 codec MIME type, while the extension names the MP4 container.
   */
  VIDEO_MP4(SourceType.VIDEO, "video/avc", ".mp4"),
  VIDEO_VP8(SourceType.VIDEO, "video/x-vnd.on2.vp8", ".webm");
}
