/*
 * Plain holder for one list row: its name, its scaled image and its row position.
 */
package doug.nasc.placas;

import android.graphics.Bitmap;

public class PlateItem {
    public String  name;
    public Bitmap image;
    public int index;
}
