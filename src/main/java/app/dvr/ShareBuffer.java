/*
 * Reads frames that another process writes into shared memory, given as a descriptor. open wraps
 * the descriptor in a MemoryFile by building a dummy MemoryFile and setting its internal fields
 * through reflection, using SharedMemory on API 27 and above or native_mmap below. attach takes an
 * existing MemoryFile instead. Either path sizes a 20-byte header buffer and a data buffer for the
 * rest. readFrame copies the header, decodes it with parseHeader into the frame fields, and then
 * copies up to dataLength payload bytes. close releases the mapping. duplicateDescriptor produces
 * a new descriptor for an existing MemoryFile so it can be handed to another process.
 */
package app.dvr;

import android.os.Build;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;

import app.compat.HiddenApiBypass;

import java.io.FileDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ShareBuffer {
    public MemoryFile memoryFile;

    public byte[] header;
    public byte[] data;

    /**
     * Filled by parseHeader from the last header read; they hold the previous frame's values until
     * the next readFrame.
     */
    public int frameType;
    public int frameFlags;
    public int frameWidth;
    public int frameHeight;
    public int dataLength;
    public long timestamp;
    /**
     * Payload byte count from the last readFrame, which can be less than dataLength when the
     * buffer is smaller.
     */
    public int bytesRead;

    static {
        HiddenApiBypass.warmUp();
    }

    // 打开文件
    public boolean open(ParcelFileDescriptor pfd, int memorySize) {
        if (pfd == null) {
            return false;
        }
        try {
            FileDescriptor fd = pfd.getFileDescriptor();

            // 用共享描述符替换空 MemoryFile 的内部字段
            MemoryFile memFile = new MemoryFile(null, 1);
            memFile.close();
            // API 27 and above keep the mapping in SharedMemory and ByteBuffer fields. Older
            // versions keep a raw descriptor, length and mapped address, so each branch sets a
            // different set of fields.
            if (Build.VERSION.SDK_INT >= 27) {
                Class<?> shm = Class.forName("android.os.SharedMemory");

                Constructor<?> cons = shm.getDeclaredConstructor(FileDescriptor.class);
                cons.setAccessible(true);
                Object mem = cons.newInstance(fd);

                Method mapMethod = shm.getDeclaredMethod("mapReadWrite");
                mapMethod.setAccessible(true);
                Object buf = mapMethod.invoke(mem);

                Field fMem = MemoryFile.class.getDeclaredField("mSharedMemory");
                fMem.setAccessible(true);
                fMem.set(memFile, mem);

                Field fBuf = MemoryFile.class.getDeclaredField("mMapping");
                fBuf.setAccessible(true);
                fBuf.set(memFile, buf);
            } else {
                Field fFd = MemoryFile.class.getDeclaredField("mFD");
                fFd.setAccessible(true);
                fFd.set(memFile, fd);

                // Below API 27 the length comes from the caller, so memorySize must match the size
                // of the region.
                Field fLen = MemoryFile.class.getDeclaredField("mLength");
                fLen.setAccessible(true);
                fLen.set(memFile, memorySize);

                Method mmapMethod = MemoryFile.class
                                            .getDeclaredMethod("native_mmap",
                                                               FileDescriptor.class,
                                                               int.class,
                                                               int.class);
                mmapMethod.setAccessible(true);
                Object addr = mmapMethod.invoke(memFile, fd, memorySize, 1);
                Field fAddr = MemoryFile.class.getDeclaredField("mAddress");
                fAddr.setAccessible(true);
                fAddr.set(memFile, addr);
            }

            memoryFile = memFile;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Buffers are sized whenever memoryFile is non-null after the attempt. memorySize must
            // be at least 20, since 1 MiB gives a data buffer of 1048556 bytes and anything
            // smaller than 20 makes the array size negative.
            if (memoryFile != null) {
                header = new byte[20];
                data = new byte[memorySize - 20];
            }
        }
    }

    public final void parseHeader() {
        // Bytes 0 and 1 are not read. The multi-byte fields are little-endian, so header[4]=0x80
        // and header[5]=0x07 give a width of 0x0780, which is 1920.
        frameType   =  (header[2] & 0xFF);
        frameFlags  =  (header[3] & 0xFF);
        frameWidth  = ((header[5] & 0xFF) << 8) | (header[4] & 0xFF);
        frameHeight = ((header[7] & 0xFF) << 8) | (header[6] & 0xFF);
        dataLength  = ((header[11] & 0xFF) << 24) |
                      ((header[10] & 0xFF) << 16) |
                      ((header[9] & 0xFF) << 8) |
                      (header[8] & 0xFF);

        // Bytes 12 to 19 hold a little-endian 64-bit timestamp, which is why the wrap covers eight
        // bytes.
        ByteBuffer buffer = ByteBuffer.wrap(header, 12, 8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        timestamp = buffer.getLong();
    }

    public boolean readFrame() {
        try {
            if (memoryFile != null) {
                // The header always comes from offset 0, so each call reads whatever frame is
                // currently in the region.
                memoryFile.readBytes(header, 0, 0, header.length);
                parseHeader();
                // The payload starts right after the 20-byte header. It is capped at the data
                // buffer, so with memorySize 1000 and dataLength 500 it reads 500 bytes, and with
                // dataLength 2000 it reads 980.
                bytesRead = memoryFile.readBytes(data, header.length, 0, Math.min(data.length, dataLength));
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The same sizing rule as open. A null file leaves the buffers as they were.
     */
    public void attach(MemoryFile memFile, int size) {
        memoryFile = memFile;
        if (memoryFile != null) {
            header = new byte[20];
            data = new byte[size - 20];
        }
    }

    // 关闭文件
    public void close() {
        if (memoryFile != null) {
            try {
                memoryFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                memoryFile = null;
            }
        }
        header = null;
        data = null;
    }

    /**
     * getFileDescriptor is hidden, so it is reached by reflection. The dup gives the caller a
     * descriptor of its own to close. Null comes back for a null file or any failure.
     */
    public static ParcelFileDescriptor duplicateDescriptor(MemoryFile memFile) {
        if (memFile != null) {
            try {
                FileDescriptor fd = (FileDescriptor) MemoryFile.class
                                                            .getDeclaredMethod("getFileDescriptor")
                                                            .invoke(memFile);
                return ParcelFileDescriptor.dup(fd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
