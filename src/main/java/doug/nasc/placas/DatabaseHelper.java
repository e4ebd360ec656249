/*
 * Copies a prebuilt SQLite file, "db.db", from the app assets into the app's databases directory
 * and reads plate names from it together with matching asset images. openPlacaDatabase copies the
 * file only when it is missing. loadPlates then queries descricao_placas through the
 * SQLiteOpenHelper and pairs row i with the asset "a{i}.jpg", shown at double size. Decoded
 * bitmaps are cached per helper instance. appContext is static and set by the constructor, so
 * loadBitmap needs a helper to have been constructed first.
 */
package doug.nasc.placas;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared by all instances and overwritten by each constructor call.
     */
    static Context appContext;
    Bitmap[] bitmaps;

    public static Bitmap loadBitmap(String fileString)
    {
        Bitmap ret = null;
        AssetManager am = appContext.getAssets();
        InputStream instr = null;
        try
        {
            instr = am.open(fileString);
            ret = BitmapFactory.decodeStream(instr);
            instr.close();
        }
        catch(IOException e)
        {
        }
        return ret;
    }

    public DatabaseHelper(Context context) {
        // Version 1 with empty onCreate and onUpgrade: the helper never builds or migrates a
        // schema, so the tables must come from the copied asset.
        super(context, "db.db", null, 1);
        appContext = context;
        bitmaps = new Bitmap[164];
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String getDbFilePath() {
        return appContext.getApplicationInfo().dataDir
                + "/databases/" + "db.db";
    }

    public void copyFromAssets()
            throws IOException {

        InputStream in = appContext.getAssets().open("db.db");

        String dbFilePath = getDbFilePath();
        File dbDir = new File( appContext.getApplicationInfo().dataDir
                + "/databases/");
        // mkdir creates only the last path level, which is enough here because dataDir already
        // exists.
        if( !dbDir.exists() ) {
            dbDir.mkdir();
        }

        OutputStream out = new FileOutputStream (dbFilePath);

        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read returns -1 at end of stream.
        while ((length = in.read(buffer)) > 0){
            out.write(buffer, 0, length);
        }
        out.flush();
        out.close();
        in.close();
    }

    /**
     * Rows come back in _id order, but the image file and index use the row position i rather than
     * _id. For example, the third row gets "a2.jpg" and index 2. The cache array is indexed the
     * same way and holds 164 entries.
     */
    public PlateItem[] loadPlates() {
        SQLiteDatabase theDb = this.getWritableDatabase();
        Cursor cur = theDb.rawQuery("SELECT _id, nome FROM descricao_placas order by _id;", null);
        cur.moveToFirst();
        int size = cur.getCount();
        PlateItem[] plates = new PlateItem[size];
        int i=0;
        do
        {
            String str = cur.getString(cur.getColumnIndex("nome"));

            plates[i] = new PlateItem();
            plates[i].name = str;

            if (bitmaps[i] == null) {
                Bitmap bmp = loadBitmap("a"+i+".jpg");
                // Doubles each side, so a 100x60 image becomes 200x120; filter false means
                // nearest-neighbour scaling.
                Bitmap scaled = Bitmap.createScaledBitmap(bmp, bmp.getWidth() * 2, bmp.getHeight() * 2, false);
                plates[i].image = scaled;
                plates[i].index = i;
                bitmaps[i] = plates[i].image;
            }
            else {
                plates[i].image = bitmaps[i];
                plates[i].index = i;
            }

            i++;
        } while(cur.moveToNext());
        cur.close();
        theDb.close();
        // Callers treat a null result as an empty list.
        if (size == 0) plates = null;
        return plates;
    }

    public SQLiteDatabase openPlacaDatabase()
    {
        //salva e abre o banco de dados
        File file = appContext.getDatabasePath("db.db");
        boolean exists = file.exists();
        if (!exists) //copia o banco se nao existe
        {
            // Copy failures are ignored; CREATE_IF_NECESSARY then opens, or creates, whatever file
            // is at that path.
            try { copyFromAssets(); } catch (Exception e) { }
        }
        return SQLiteDatabase.openDatabase(file.getPath(),null,SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

}
