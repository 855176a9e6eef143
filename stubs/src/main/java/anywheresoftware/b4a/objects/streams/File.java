// Stand-in for the B4J runtime class File, written from the project's callers. DirAssets is a
// marker for the files on the class path under Files/ (src/main/resources/Files).
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

public class File {
    private static final String ASSETS = "AssetsDir";

    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
        public void Close() throws IOException {
            getObject().close();
        }
    }

    public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
    }

    private static URL asset(String name) {
        return File.class.getResource("/Files/" + name);
    }

    public static String getDirAssets() {
        return ASSETS;
    }

    public static String getDirTemp() {
        return System.getProperty("java.io.tmpdir");
    }

    /** The folder <b4j.datadir property, default ~/.b4j>/<appName>, created if missing. */
    public static String DirData(String appName) {
        // This folder differs from B4J's DirData, which on Windows is under the user's AppData
        // folder.
        java.io.File dir = new java.io.File(System.getProperty("b4j.datadir", System.getProperty("user.home") + "/.b4j"), appName);
        dir.mkdirs();
        return dir.getPath();
    }

    /** Creates the folder dir/name and any missing parents. */
    public static void MakeDir(String parent, String dir) {
        new java.io.File(parent, dir).mkdirs();
    }

    public static String Combine(String dir, String name) {
        return new java.io.File(dir, name).getPath();
    }

    public static boolean Exists(String dir, String name) {
        return dir.equals(ASSETS) ? asset(name) != null : new java.io.File(dir, name).exists();
    }

    public static long Size(String dir, String name) {
        return new java.io.File(dir, name).length();
    }

    public static long LastModified(String dir, String name) {
        return new java.io.File(dir, name).lastModified();
    }

    public static boolean Delete(String dir, String name) {
        return new java.io.File(dir, name).delete();
    }

    /** The bare names of the files in the folder. */
    public static List ListFiles(String dir) throws IOException {
        String[] names = new java.io.File(dir).list();
        if (names == null)
            throw new IOException("Not a folder: " + dir);
        return AbsObjectWrapper.ConvertToWrapper(new List(), new ArrayList<>(Arrays.asList(names)));
    }

    public static void WriteString(String dir, String name, String text) throws IOException {
        Files.writeString(new java.io.File(dir, name).toPath(), text, StandardCharsets.UTF_8);
    }

    public static OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws IOException {
        return AbsObjectWrapper.ConvertToWrapper(new OutputStreamWrapper(), new FileOutputStream(new java.io.File(dir, name), append));
    }

    /** Copies all of the input to the output and closes the input. */
    public static void Copy2(InputStream in, OutputStream out) throws IOException {
        try (in) {
            in.transferTo(out);
        }
    }

    public static String GetUri(String dir, String name) {
        return dir.equals(ASSETS) ? asset(name).toExternalForm() : new java.io.File(dir, name).toURI().toString();
    }
}
