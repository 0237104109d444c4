package cache;

import java.io.IOException;
import java.nio.channels.FileChannel;

import okio.Buffer;

final class ChannelCopier {
    private final FileChannel channel;

    ChannelCopier(FileChannel channel) {
        this.channel = channel;
    }

    /**
     * Writes {@code byteCount} bytes from {@code buffer} to the file at {@code fileOffset}.
     */
    public void writeFrom(long fileOffset, Buffer buffer, long byteCount) throws IOException {
        if (byteCount < 0 || byteCount > buffer.size()) throw new IndexOutOfBoundsException();
        while (byteCount > 0L) {
            final long bytesWritten = channel.transferFrom(buffer, fileOffset, byteCount);
            fileOffset += bytesWritten;
            byteCount -= bytesWritten;
        }
    }

    /**
     * Reads {@code byteCount} bytes from the file at {@code fileOffset} into {@code buffer}.
     */
    public void readInto(long fileOffset, Buffer buffer, long byteCount) throws IOException {
        if (byteCount < 0) throw new IndexOutOfBoundsException();
        while (byteCount > 0L) {
            final long bytesRead = channel.transferTo(fileOffset, byteCount, buffer);
            fileOffset += bytesRead;
            byteCount -= bytesRead;
        }
    }

}
