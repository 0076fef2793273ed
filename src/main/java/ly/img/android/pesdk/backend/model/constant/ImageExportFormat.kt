package ly.img.android.pesdk.backend.model.constant

/**
 * This Image export format will define the result image format.
 *
 * @see .exportFormat
 */
enum class ImageExportFormat(val exportFormat: ExportFormat) {
  /**
   * Maps to [ExportFormat.AUTO].
   */
  AUTO(ExportFormat.AUTO),

  /**
   * Use jpeg compression.
   */
  JPEG(ExportFormat.IMAGE_JPEG),

  /**
   * Use png compression.
   */
  PNG(ExportFormat.IMAGE_PNG);
}
