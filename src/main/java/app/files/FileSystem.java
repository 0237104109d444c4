/*
 * Provides file operations behind an interface so callers can swap the file-access implementation,
 * with DEFAULT backed by Okio streams and java.io.File. Opening a sink retries once after creating
 * missing parent directories. Delete, rename and directory clearing turn the boolean failures of
 * File into IOException.
 */
package app.files;

import app.crypto.XorCipher;
import okio.Okio;
import okio.Sink;
import okio.Source;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public interface FileSystem
{
    Source openSource( File file ) throws
        FileNotFoundException;

    Sink openSink( File file ) throws
        FileNotFoundException;

    Sink openAppendingSink( File file ) throws
        FileNotFoundException;

    void delete( File file ) throws IOException;

    void deleteContents( File file ) throws
        IOException;

    boolean exists( File file );

    void rename( File from, File to ) throws
        IOException;

    long size( File file );

    /**
     * DEFAULT passes each call straight to Okio or java.io.File and adds only directory creation
     * and error conversion.
     */
    FileSystem DEFAULT = new FileSystem()
    {
        @Override
        public Source openSource( File file ) throws
            FileNotFoundException
        {
            return Okio.source( file );
        }

        @Override
        public Sink openSink( File file ) throws
            FileNotFoundException
        {
            try
            {
                return Okio.sink( file );
            }
            catch( FileNotFoundException unused )
            {
                // The result of mkdirs is ignored; if the parent still cannot be created, the
                // second open throws FileNotFoundException to the caller.
                file.getParentFile().mkdirs();

                return Okio.sink( file );
            }
        }

        @Override
        public Sink openAppendingSink( File file ) throws
            FileNotFoundException
        {
            try
            {
                return Okio.appendingSink( file );
            }
            catch( FileNotFoundException unused )
            {
                file.getParentFile().mkdirs();

                return Okio.appendingSink( file );
            }
        }

        @Override
        public void delete( File file ) throws
            IOException
        {
            final boolean deleted = file.delete();

            // A false result from delete counts as an error only when the file still exists, so
            // deleting a missing file succeeds quietly.
            if( !deleted && file.exists() )
            {
                throw new IOException( XorCipher.xorToString( new byte[]{}, "" ) + file );
            }
        }

        @Override
        public boolean exists( File file )
        {
            return file.exists();
        }

        @Override
        public long size( File file )
        {
            // File.length returns 0 for a missing file, so a missing file and an empty file report
            // the same size.
            return file.length();
        }

        @Override
        public void rename( File from, File to ) throws
            IOException
        {
            // The target is removed first because File.renameTo can fail when the destination
            // exists; delete tolerates a target that is not there.
            delete( to );

            if( !from.renameTo( to ) )
            {
                throw new IOException( XorCipher.xorToString( new byte[]{}, "" ) + from + XorCipher.xorToString( new byte[]{}, "" ) + to );
            }
        }

        @Override
        public void deleteContents( File directory ) throws
            IOException
        {
            File[] files = directory.listFiles();

            // listFiles returns null when the path is not a directory or cannot be read.
            if( files == null )
            {
                throw new IOException( XorCipher.xorToString( new byte[]{}, "" ) + directory );
            }

            for( File file : files )
            {
                // Subdirectories are emptied recursively first because File.delete fails on a
                // non-empty directory; the top directory itself is kept.
                if( file.isDirectory() )
                {
                    deleteContents( file );
                }

                if( !file.delete() )
                {
                    throw new IOException( XorCipher.xorToString( new byte[]{}, "" ) + file );
                }
            }
        }
    };
}
