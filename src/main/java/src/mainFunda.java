package src;

import javax.microedition.lcdui.Image;

/**
 * The canvas size that the screens share, and image scaling.
 */
public final class mainFunda
{
   public static int SCREEN_WIDTH;
   public static int SCREEN_HEIGHT;

   /** Returns the image scaled to width x height, transparency kept. */
   public static Image reImage(Image image, int width, int height)
   {
      int srcWidth = image.getWidth();
      int srcHeight = image.getHeight();
      int[] src = new int[srcWidth * srcHeight];
      image.getRGB(src, 0, srcWidth, 0, 0, srcWidth, srcHeight);
      int[] scaled = new int[width * height];
      for (int y = 0; y < height; y++)
      {
         for (int x = 0; x < width; x++)
         {
            scaled[y * width + x] = src[y * srcHeight / height * srcWidth + x * srcWidth / width];
         }
      }
      return Image.createRGBImage(scaled, width, height, true);
   }
}
