// Stand-in for the B4J runtime class RandomAccessFile, written from the project's callers: reads and
// writes at a given position, and CurrentPosition moves past what each call read or wrote.
package anywheresoftware.b4a.randomaccessfile;

import java.io.IOException;

public class RandomAccessFile {
    public long CurrentPosition;
    private java.io.RandomAccessFile file;

    /** ReadOnly false opens the file for writing too, creating it if missing. */
    public void Initialize(String dir, String fileName, boolean readOnly) throws IOException {
        file = new java.io.RandomAccessFile(new java.io.File(dir, fileName), readOnly ? "r" : "rw");
        CurrentPosition = 0;
    }

    public int ReadInt(long position) throws IOException {
        file.seek(position);
        CurrentPosition = position + 4;
        // Reads big-endian, as java.io.RandomAccessFile does, unlike the B4X class, whose
        // Initialize opens the file in little-endian mode.
        return file.readInt();
    }

    public void WriteInt(int value, long position) throws IOException {
        file.seek(position);
        // Writes big-endian, unlike the B4X class opened with Initialize.
        file.writeInt(value);
        CurrentPosition = position + 4;
    }

    /** Returns the count read, which is less than length only at the end of the file. */
    public int ReadBytes(byte[] buffer, int offset, int length, long position) throws IOException {
        file.seek(position);
        int count = 0;
        while (count < length) {
            int n = file.read(buffer, offset + count, length - count);
            if (n < 0)
                break;
            count += n;
        }
        CurrentPosition = position + count;
        return count;
    }

    public int WriteBytes(byte[] buffer, int offset, int length, long position) throws IOException {
        file.seek(position);
        file.write(buffer, offset, length);
        CurrentPosition = position + length;
        return length;
    }

    public void Close() throws IOException {
        file.close();
    }
}
