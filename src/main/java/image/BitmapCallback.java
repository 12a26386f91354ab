package image;

/**
 * What a card hands with an image URL to be told about the loaded bitmap
 * (ExposableCardLayout.updateBitmap).
 */
public interface BitmapCallback {
}
