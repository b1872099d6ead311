/*
 * Manages the app's folder tree under the external storage root and the file work done there:
 * creating subfolders, writing bitmaps as PNG files, copying files, clearing a folder and checking
 * or cleaning user-supplied file names. The directory constants are shared by every method. Each
 * create method makes APP_DIR before its child, because mkdir builds only one level. getFileName
 * turns a content or file Uri into a name. getExtension, fileNameReplace and validateFileName work
 * on plain strings, and validateFileName also shows its error text in a TextView.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtility {
    /**
     * java.io.File collapses the doubled separator that the separator plus "/eisdigital" produces,
     * so the path ends in a single "eisdigital" segment.
     */
    public static final File APP_DIR = new File(Environment.getExternalStorageDirectory()+File.separator+"/eisdigital");
    public static final File LOG_DIR = new File(APP_DIR+"/log");
    public static final File SCREENSHOTS_DIR = new File(APP_DIR+"/screenshots");
    public static final File SERVER_IMAGES_DIR = new File(APP_DIR+"/server_images");
    public static final File TEMP = new File(APP_DIR+"/temp");

    static final String LOG_TAG = "EISDIG_FileUtility";
    
    public static void createLogDIR(){
        if(!APP_DIR.exists()){
            // The mkdir results are ignored here and in the methods below; if creation fails,
            // opening a file in the folder later throws.
            APP_DIR.mkdir();
        }
        if(!LOG_DIR.exists()){
            LOG_DIR.mkdir();
        }
    }

    public static void createScreenshotsDIR(){
        if(!APP_DIR.exists()){
            APP_DIR.mkdir();
        }
        if(!SCREENSHOTS_DIR.exists()){
            SCREENSHOTS_DIR.mkdir();
        }
    }
    public static void createServerImagesDIR(){
        if(!APP_DIR.exists()){
            APP_DIR.mkdir();
        }
        if(!SERVER_IMAGES_DIR.exists()){
            SERVER_IMAGES_DIR.mkdir();
        }
    }

    public static void createTempDIR(){
        if(!APP_DIR.exists()){
            APP_DIR.mkdir();
        }
        if(!TEMP.exists()) {
            TEMP.mkdir();
        }
    }

    /**
     * Writes the bitmap as a PNG into SCREENSHOTS_DIR, creating the folders first and replacing
     * any file of the same name. Returns the written File, or null after logging when anything
     * throws.
     */
    public static File storeScreenshot(Bitmap imageToSave, String fileName) {
        createScreenshotsDIR();
        File file = new File(SCREENSHOTS_DIR, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 85.
            imageToSave.compress(Bitmap.CompressFormat.PNG, 85, out);
            out.flush();
            out.close();
            return file;
        } catch (Exception e) {
            Log.e(LOG_TAG, "ERROR while Store screenshot at "+SCREENSHOTS_DIR+" : Exception: "+e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes the direct children of a directory one by one, logging each failure and going on
     * with the rest. File.delete removes only empty subdirectories, so non-empty ones and their
     * contents stay. A path that is not a directory is left untouched. If list() returns null, the
     * resulting exception is caught by the outer handler and logged.
     */
    public static void deleteAllFiles(File thisPath){
        try {
            if (thisPath.isDirectory()) {
                String[] children = thisPath.list();
                for (int i = 0; i < children.length; i++) {
                    try {
                        new File(thisPath, children[i]).delete();
                    } catch (Throwable t) {
                        Log.e(LOG_TAG, "ERROR in deleting files at "+thisPath+" : Exception: "+t);
                    }
                }
            }
        }catch (Exception e){
            Log.e(LOG_TAG, "ERROR in deleting files at "+thisPath+" : Exception: "+e);
        }
    }

    /**
     * Works like storeScreenshot but writes into SERVER_IMAGES_DIR, which this method does not
     * create. Callers must run createServerImagesDIR first; otherwise opening the stream fails,
     * the error is logged and null is returned.
     */
    public static File storeServerImages(Bitmap imageToSave, String fileName) {
        File file = new File(SERVER_IMAGES_DIR, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            imageToSave.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return file;
        } catch (Exception e) {
            Log.e(LOG_TAG, "ERROR while Store server images at "+SERVER_IMAGES_DIR+" : Exception: "+e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * <p>Returns the display name of the passed content <code>uri</code>, or the file name for a
     * <code>file://</code> uri. If no useful data is available then <code>null</code> is returned.
     */
    public static String getFileName(Context context, Uri uri) throws Exception {
        Cursor cursor = null;
        String contentUriStr = uri.toString();
        File contentUriFile = new File(contentUriStr);
        String result = null;
        // For content Uris the name comes from the DISPLAY_NAME column of the first row the
        // resolver returns. The cursor is closed in finally even when the query or read throws,
        // and the exception then reaches the caller. Schemes other than content and file give
        // null.
        if (contentUriStr.startsWith("content://"))
        {
            try {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {

                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }else if (contentUriStr.startsWith("file://")) {
            result = contentUriFile.getName();
        }
        return result;
    }

    /**
     * Returns null when src is missing. Otherwise opening dst for output truncates it,
     * inChannel.size() bytes are requested in one transferFrom call starting at position 0, and
     * dst is returned. I/O errors reach the caller after the channels are closed.
     */
    public static File copyFile(File src, File dst, Context context) throws IOException, RuntimeException {
        if(!src.exists()){
            return null;
        }
        if(!dst.exists()){
            dst.createNewFile();
        }
        // Opened before the try, so an open failure throws straight out with nothing to close;
        // from here on the finally block closes this channel.
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(dst).getChannel();
            if(outChannel!=null && inChannel!=null) {
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            }
        } finally {
            if(inChannel!=null) {
                inChannel.close();
            }
            if(outChannel!=null) {
                outChannel.close();
            }
        }
        return dst;
    }

    /**
     * Despite the method name, this measures the volume holding the app's external files directory
     * and returns the bytes the app can still write there.
     */
    public static long getAvailableInternalMemorySize(Context context) {
        File path = context.getExternalFilesDir(null);
        return path.getUsableSpace();
    }

    public static String getExtension(String fPath)
    {
        // The lookbehind starts the match at the first character after a dot, and .* runs to the
        // end, so everything after the first dot is returned. For example, "report.final.pdf"
        // gives "final.pdf", and a name with no dot gives "".
        String regex = "(?<=\\.).*$";
        String fExtension = "";
        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(fPath);
        if(matcher.find())
        {
            fExtension = matcher.group(0);
        }
        System.out.println("" + fExtension);

        return fExtension;
    }

    /**
     * Cleans a name for use as a file name: whitespace, square brackets and the punctuation in the
     * character class all become underscores, and then runs of underscores are shortened.
     */
    public static String fileNameReplace(String input){
        String output = input;
        output = output.replaceAll("\\s","_");
        output = output.replace("[", "_");
        output = output.replace("]", "_");
        // Each matching character becomes one underscore; letters, digits, dots and underscores
        // pass through unchanged.
        output = output.replaceAll("[*!\\\\\\\"#$%&'()*-+\\s,:;<=>?@\\\\\\\\^`\\\\{|\\\\}~\\\\\\\\[\\\\]\\\\/]", "_");
        // The three passes run longest run first. For example, "my file [1].txt" becomes
        // "my_file__1_.txt" in the steps above and "my_file_1_.txt" here.
        output = output.replace("____", "_");
        output = output.replace("___", "_");
        output = output.replace("__", "_");

        return output;
    }

    /**
     * Checks a name for forbidden punctuation and for an extension, shows the collected messages
     * in textView, and returns true only when both checks pass.
     */
    public static boolean validateFileName(String fileString, TextView textView) {
        String msg = "";
        System.out.println("File name: " + fileString);
        boolean isNotbadFileName = ! fileString.matches(".*[\\]\\[!\"#$%&'()*+,/:;<=>?@\\^`{|}~].*");
        System.out.println("matcher value isNotbadFileName: "+ isNotbadFileName);
        // matches() needs the whole string to be non-space characters, a dot, then text ending in
        // a letter or digit. "report.pdf" passes, while "report", "report." and ".pdf" fail. "my
        // file.txt" also fails, because the space comes before the dot.
        boolean fileExten = fileString.matches("([^\\s]+(\\.(?i)(.*[a-zA-Z0-9]))$)");
        System.out.println("matcher value fileExten: "+ fileExten);
        if(!isNotbadFileName){
            msg = msg + ""+"Special Char not allowed: ! \\\" # $ % & ' ( ) * + , / : ; < = > ? @ \\ \\ ^ ` { | } ~ ";
        }
        if(!fileExten){
            if(msg.length()>0){
                msg += "\n";
            }
            msg = msg + "File Extension is missing.";
        }
        // An empty message clears the text and hides the view, so an earlier error disappears once
        // the name is valid.
        if(msg.length()>0){
            textView.setText(msg);
            textView.setVisibility(View.VISIBLE);
        }else{
            textView.setText(msg);
            textView.setVisibility(View.GONE);
        }

        return isNotbadFileName && fileExten;
    }
}
