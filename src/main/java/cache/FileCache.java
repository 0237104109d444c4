/*
 * Caches the bytes of an upstream Source in a file so that several readers can share one pass over
 * the upstream. Each CachingSource copies recent bytes from the in-memory cacheBuffer or reads
 * older bytes from the file. When it has caught up and no other thread is reading, it becomes the
 * single upstream reader and appends new bytes to both the file and cacheBuffer. The file starts
 * with a fixed header (marker, metadata position, metadata length), data follows at HEADER_SIZE,
 * and commit writes the metadata after the data. upstreamPos, cacheBuffer, complete, sourceCount
 * and upstreamReader are shared under the FileCache monitor.
 */
package cache;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.crypto.XorCipher;
import okio.Buffer;
import okio.ByteString;
import okio.Source;
import okio.Timeout;
import util.IoUtil;

final class FileCache {
    /**
     * Results of the locked phase of read, telling the code after the lock whether to read from
     * the file or pull from the upstream.
     */
    private static final int READER_ACQUIRED = 1;
    private static final int READ_FROM_CACHE = 2;

    /**
     * Size of the file header: the marker followed by the metadata position and length.
     */
    private static final long HEADER_SIZE = 32L;

    /**
     * Header marker written by commit; open accepts only files whose header starts with it.
     * Because writeHeader requires marker plus two longs to total HEADER_SIZE, each marker must be
     * 16 bytes.
     */
    static final ByteString COMMIT_MARKER = ByteString.encodeUtf8(XorCipher.xorToString(new byte[]{},
            ""));
    /**
     * Written by create before any data, so a file that never reached commit is rejected by open.
     */
    static final ByteString EMPTY_MARKER = ByteString.encodeUtf8(XorCipher.xorToString(new byte[]{},
            ""));

    /**
     * Set to null by the last CachingSource to close; newSource checks it under the lock.
     */
    RandomAccessFile file;
    /**
     * Serves both as the most bytes requested per upstream read and as the cap on cacheBuffer;
     * open passes 0.
     */
    final long bufferMaxSize;

    /**
     * Metadata written after the cached bytes on commit.
     */
    private final ByteString metadata;

    /**
     * Null for caches made by open; commit closes it and sets it to null.
     */
    Source upstream;

    /**
     * Scratch space used only by the thread that holds the upstreamReader role.
     */
    final Buffer upstreamBuffer = new Buffer();

    /**
     * Recently read upstream bytes, trimmed to {@link #bufferMaxSize}. Guarded by this.
     */
    final Buffer cacheBuffer = new Buffer();

    /**
     * Number of bytes read from the upstream so far. Guarded by this.
     */
    long upstreamPos;

    /**
     * True when the upstream is exhausted and bytes so far have been committed to disk. Guarded by
     * this.
     */
    boolean complete;

    /**
     * The number of open sources using this cache. Access guarded by this.
     */
    int sourceCount;

    /**
     * The thread currently reading from the upstream, or null. Guarded by this.
     */
    Thread upstreamReader;

    /**
     * complete is derived from upstream being null, so a cache made by open starts finished. For
     * open, upstreamPos is the length of the stored data.
     */
    private FileCache(RandomAccessFile file, Source upstream, long upstreamPos, ByteString metadata, long bufferMaxSize) {
        this.file = file;
        this.upstream = upstream;
        this.complete = upstream == null;
        this.upstreamPos = upstreamPos;
        this.metadata = metadata;
        this.bufferMaxSize = bufferMaxSize;
    }

    public static FileCache create(File file, Source upstream, ByteString metadata, long bufferMaxSize) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, XorCipher.xorToString(new byte[]{}, ""));
        FileCache result = new FileCache(raf, upstream, 0L, metadata, bufferMaxSize);
        // Truncating first keeps stale bytes from an earlier file from being served as data.
        raf.setLength(0L);
        result.writeHeader(EMPTY_MARKER, -1L, -1L);
        return result;
    }

    /**
     * Reads the header, checks the commit marker, then reads metadataSize bytes stored at
     * HEADER_SIZE + metadataPos. On a mismatch the file is closed before throwing.
     */
    public static FileCache open(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, XorCipher.xorToString(new byte[]{}, ""));
        ChannelCopier channelCopier = new ChannelCopier(raf.getChannel());

        Buffer dataInput = new Buffer();
        channelCopier.readInto(0, dataInput, HEADER_SIZE);
        ByteString commitMark = dataInput.readByteString(COMMIT_MARKER.size());
        if (!commitMark.equals(COMMIT_MARKER)) {
            raf.close();
            throw new IOException(XorCipher.xorToString(new byte[]{}, ""));
        }

        long metadataPos = dataInput.readLong();
        long metadataSize = dataInput.readLong();
        Buffer metadataInput = new Buffer();
        channelCopier.readInto(metadataPos + HEADER_SIZE, metadataInput, metadataSize);
        ByteString metadata = metadataInput.readByteString();
        // With a null upstream and upstreamPos equal to the data length, every read is served from
        // the file until sourcePos reaches that length, then returns -1.
        return new FileCache(raf, null, metadataPos, metadata, 0);
    }

    private void writeHeader(ByteString commit, long metadataPos, long metadataLength) throws IOException {
        Buffer headerBuffer = new Buffer();
        headerBuffer.write(commit);
        headerBuffer.writeLong(metadataPos);
        headerBuffer.writeLong(metadataLength);

        // Guards the layout that open parses: a marker of the wrong size would shift the two
        // longs.
        if (headerBuffer.size() != HEADER_SIZE)
            throw new IllegalArgumentException();

        ChannelCopier channelCopier = new ChannelCopier(file.getChannel());
        channelCopier.writeFrom(0, headerBuffer, HEADER_SIZE);
    }

    private void writeMetadata(long metadataPos) throws IOException {
        Buffer metadataBuffer = new Buffer();
        metadataBuffer.write(metadata);
        ChannelCopier channelCopier = new ChannelCopier(file.getChannel());
        // Metadata sits directly after the cached data, so its file offset is HEADER_SIZE +
        // metadataPos.
        channelCopier.writeFrom(HEADER_SIZE + metadataPos, metadataBuffer, metadata.size());
    }

    /**
     * Metadata is forced to disk before the header claims a commit, so a crash between the two
     * leaves the empty marker and open rejects the file. complete is set under the lock so waiting
     * readers see it.
     */
    void commit(long metadataPos) throws IOException {
        writeMetadata(metadataPos);
        file.getChannel().force(false);
        writeHeader(COMMIT_MARKER, metadataPos, metadata.size());
        file.getChannel().force(false);
        synchronized (this) {
            complete = true;
        }
        IoUtil.closeQuietly(upstream);
        upstream = null;
    }

    boolean isClosed() {
        return file == null;
    }

    public ByteString metadata() {
        return metadata;
    }

    /**
     * Returns a new source for callers to read cached bytes from. The caller must {@link
     * Source#close} the returned source. Returns null if the file has already been closed.
     */
    public Source newSource() {
        // The increment under the lock pairs with the decrement in close, so the file cannot be
        // closed while this source is being made.
        synchronized (this) {
            if (file == null) return null; // Cache is not readable!
            sourceCount++;
        }

        return new CachingSource();
    }

    class CachingSource implements Source {
        /**
         * Position of the next byte this source will read.
         */
        private long sourcePos;

        private final Timeout timeout = new Timeout();

        /**
         * Set to null by close; read then throws and a second close returns at once.
         */
        private ChannelCopier channelCopier = new ChannelCopier(file.getChannel());

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            if (channelCopier == null) throw new IllegalStateException(XorCipher.xorToString(new byte[]{}, ""));
            // upstream position as seen while holding the lock
            long upstreamPos;
            long bufferPos;
            int atomicAction;
            synchronized (FileCache.this) {
                while (true) {
                    upstreamPos = FileCache.this.upstreamPos;
                    // Caught up with the upstream: end of stream if complete, otherwise wait for
                    // the current reader or claim the reader role.
                    if (sourcePos == upstreamPos) {
                        if (complete) return -1;

                        if (upstreamReader != null) {
                            // Releases the monitor while waiting; the finally block of the current
                            // reader wakes it, and the loop re-reads upstreamPos.
                            timeout.waitUntilNotified(FileCache.this);
                        } else {
                            upstreamReader = Thread.currentThread();
                            atomicAction = READER_ACQUIRED;
                            break;
                        }
                    } else {
                        // bufferPos is the absolute offset of the first byte held in cacheBuffer.
                        // Example: upstreamPos 100 and 30 buffered bytes give bufferPos 70;
                        // sourcePos 80 copies up to 20 bytes from buffer offset 10, while
                        // sourcePos 50 reads from the file.
                        bufferPos = upstreamPos - cacheBuffer.size();
                        if (sourcePos < bufferPos) {
                            atomicAction = READ_FROM_CACHE;
                            break;
                        }

                        long read = Math.min(byteCount, upstreamPos - sourcePos);
                        cacheBuffer.copyTo(sink, sourcePos - bufferPos, read);
                        sourcePos += read;
                        return read;
                    }
                }
            }

            // Runs outside the lock. Bytes below upstreamPos were written to the file before
            // upstreamPos advanced, so they are present.
            if (atomicAction == READ_FROM_CACHE) {
                long read = Math.min(byteCount, upstreamPos - sourcePos);
                channelCopier.readInto(HEADER_SIZE + sourcePos, sink, read);
                sourcePos += read;
                return read;
            }

            try {
                // Only the thread holding the reader role gets here.
                long upstreamBytesRead = upstream.read(upstreamBuffer, bufferMaxSize);
                if (upstreamBytesRead == -1) {
                    // upstreamPos equals the total data length, which becomes the metadata
                    // position.
                    commit(upstreamPos);
                    return -1;
                }
                long read = Math.min(upstreamBytesRead, byteCount);
                // copyTo leaves upstreamBuffer intact; bytes beyond byteCount are not lost, since
                // they still go to the file and cacheBuffer.
                upstreamBuffer.copyTo(sink, 0, read);
                sourcePos += read;
                // Writes a copy because transferFrom consumes its buffer, and upstreamBuffer is
                // still needed below. The file write comes before upstreamPos advances.
                channelCopier.writeFrom(HEADER_SIZE + upstreamPos, upstreamBuffer.copy(), upstreamBytesRead);

                synchronized (FileCache.this) {
                    cacheBuffer.write(upstreamBuffer, upstreamBytesRead);
                    if (cacheBuffer.size() > bufferMaxSize) {
                        // Drops the oldest bytes so cacheBuffer holds at most bufferMaxSize of the
                        // newest ones.
                        cacheBuffer.skip(cacheBuffer.size() - bufferMaxSize);
                    }
                    // Advancing upstreamPos last makes the new bytes visible to other readers only
                    // once they are in both the file and cacheBuffer.
                    FileCache.this.upstreamPos += upstreamBytesRead;
                }

                return read;
            } finally {
                // Releases the reader role and wakes waiting readers even if the upstream read or
                // a write throws.
                synchronized (FileCache.this) {
                    upstreamReader = null;
                    FileCache.this.notifyAll();
                }
            }
        }

        @Override
        public Timeout timeout() {
            return timeout;
        }

        @Override
        public void close() throws IOException {
            if (channelCopier == null) return;

            channelCopier = null;

            RandomAccessFile fileToClose = null;
            synchronized (FileCache.this) {
                sourceCount--;
                // The last open source closes the file; after that newSource returns null.
                if (sourceCount == 0) {
                    fileToClose = file;
                    file = null;
                }
            }

            if (fileToClose != null) IoUtil.closeQuietly(fileToClose);
        }
    }
}
