/*
 * Extracts ZIP archive entries to disk or into strings. Instance methods use a ZipFile opened in
 * the constructor and look entries up by name, so close must be called when done. The static
 * extractAllFile variants stream a whole archive through ZipInputStream without an instance. Each
 * file is written under its name plus .tmp, synced to the device, closed and only then renamed to
 * the final name.
 */
package com.misarel.poseidon;

import com.misarel.happyfish.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

    /**
     * Opened by the constructor and used by every instance method until close.
     */
    ZipFile zipFile = null;

    public ZipExtractor(String fileName) throws IOException {
        zipFile = new ZipFile(new File(fileName));
    }

    public int size()
    {
        return zipFile.size();
    }

    /**
     * Turns a missing entry into FileNotFoundException naming both the entry and the archive.
     */
    private ZipEntry getEntry(String entryName) throws FileNotFoundException
    {
        ZipEntry entry = zipFile.getEntry(entryName);
        if( entry==null )
        {
            throw new FileNotFoundException("Entry " + entryName + " not found in " + zipFile.getName() );
        }
        return entry;
    }

    /**
     * Copies the entry in 4096-byte chunks; the parent folder of outFileName must already exist.
     * Errors while closing in finally are only logged, so just read, write and sync errors reach
     * the caller.
     */
    void extractFile(ZipEntry entry, String outFileName) throws IOException {
        byte[] buf = new byte[4096];
        InputStream in = zipFile.getInputStream(entry);
        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(outFileName + ".tmp");
            while(true)
            {
                int len = in.read(buf);
                if( len <0 ) break;
                out.write(buf, 0, len);
            }
            out.flush();
            out.getFD().sync();//强制线程等待硬盘数据写入后再継续运行
            // Closed before the rename and nulled so the finally block does not close it a second
            // time.
            out.close(); out = null;
            new File(outFileName + ".tmp").renameTo(new File(outFileName));//确保写入磁盘完成后再rename
        }
        finally
        {
            try
            {   in.close();
                if(out != null) out.close();
            }
            catch(Exception e)
            {

                LogUtils.e("",e);
            }
        }
    }

    public void extractFile(String name, String outFileName) throws IOException
    {
        extractFile(getEntry(name), outFileName);
    }


    /**
     * Reads entries in archive order and stops the whole extraction with a RuntimeException at the
     * first name containing ../, leaving earlier files on disk. Directory entries are created with
     * mkdirs after their trailing slash is dropped. A file's parent must come from an earlier
     * directory entry or already exist. Existing targets are skipped, so a rerun only fills in
     * missing files.
     */
    public static void extractAllFile(String zipFileName, String outDirectory) throws IOException
    {
        int BUFFER = 4096;
        String strEntry; //保存每个zip的条目名称
        FileOutputStream dest = null; //输出流
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFileName));
        ZipEntry entry; //每个zip条目的实例
        try
        {
        while ((entry = zis.getNextEntry()) != null)
        {
            strEntry = entry.getName();

            if (strEntry.contains("../"))
            {
                throw new RuntimeException("发现不安全的zip文件解压路径");
            }

            if (entry.isDirectory())
            {
                String name = strEntry.substring(0, strEntry.length()-1);
                File fileDir = new File(outDirectory + File.separator + name);
                fileDir.mkdirs();
            }
            else
            {
                String absoluteFileName = outDirectory + File.separator + strEntry;
                File file = new File(absoluteFileName);
                if (file.exists())
                    continue;

                dest = new FileOutputStream(absoluteFileName+".tmp");

                int count;
                byte data[] = new byte[BUFFER];

                // read returns -1 at the end of the current entry rather than the archive, so this
                // loop copies exactly one entry.
                while ((count = zis.read(data)) != -1)
                {
                    dest.write(data, 0, count);
                }
                dest.flush();
                dest.getFD().sync();//强制线程等待硬盘数据写入后再継续运行
                dest.close();
                new File(absoluteFileName+".tmp").renameTo(new File(absoluteFileName));//确保写入磁盘完成后再rename
            }
        }
        }
        finally
        {
            try { if (dest != null) dest.close(); }
            finally { zis.close(); }
        }
    }

    /**
     * Same as the two-argument form, but it also skips any file entry whose name contains one of
     * the updateReslist strings as a substring, so those files are neither written nor replaced.
     * Example: item img/a.png matches entry res/img/a.png.
     */
    public static void extractAllFile(String zipFileName, String outDirectory, List<String> updateReslist) throws IOException
    {
        int BUFFER = 4096;
        String strEntry; //保存每个zip的条目名称
        FileOutputStream dest = null; //输出流
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFileName));
        ZipEntry entry; //每个zip条目的实例
        try
        {
        while ((entry = zis.getNextEntry()) != null)
        {
            strEntry = entry.getName();

            if (strEntry.contains("../"))
            {
                throw new RuntimeException("发现不安全的zip文件解压路径");
            }

            if (entry.isDirectory())
            {
                String name = strEntry.substring(0, strEntry.length()-1);
                File fileDir = new File(outDirectory + File.separator + name);
                fileDir.mkdirs();
            }
            else
            {
                boolean inUpdateList = false;
                for(String item : updateReslist){
                    if( strEntry.contains(item) ){
                        inUpdateList = true;
                        break;
                    }
                }

                //跳过列表中的条目
                if( inUpdateList ) continue;

                String absoluteFileName = outDirectory + File.separator + strEntry;
                File file = new File(absoluteFileName);
                if (file.exists())
                    continue;

                dest = new FileOutputStream(absoluteFileName+".tmp");

                int count;
                byte data[] = new byte[BUFFER];

                while ((count = zis.read(data)) != -1)
                {
                    dest.write(data, 0, count);
                }
                dest.flush();
                dest.getFD().sync();//强制线程等待硬盘数据写入后再継续运行
                dest.close();
                new File(absoluteFileName+".tmp").renameTo(new File(absoluteFileName));//确保写入磁盘完成后再rename
            }
        }
        }
        finally
        {
            try { if (dest != null) dest.close(); }
            finally { zis.close(); }
        }
    }

    /**
     * Extracts each named entry to outDirectory/entry, creating its parent folder first. For a
     * top-level entry that parent is outDirectory itself. A failing entry is logged, the loop
     * continues, and the result is false if any entry failed. Example: img/a.png with /x ensures
     * /x/img and writes /x/img/a.png.
     */
    public boolean extractFileList(List<String> entryList, String outDirectory){
        boolean ret = true;
        for(String entry : entryList){
            String outFileName = outDirectory + "/" + entry;
            String parentFolder = outFileName.substring(0, outFileName.lastIndexOf("/"));
            try{
                FileUtils.ensureFolder(parentFolder);
                extractFile(entry, outFileName);
            }catch(Exception e){
                LogUtils.log("extractFileList, Unable to extract " + outFileName);
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Buffers the whole entry in memory and decodes it with the platform default charset.
     */
    String extractFileToString(ZipEntry entry) throws IOException
    {
        byte[] buf = new byte[4096];
        InputStream in = zipFile.getInputStream(entry);
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while(true)
            {
                int len = in.read(buf);
                if( len <0 ) break;
                bos.write(buf, 0, len);
            }
            return new String(bos.toByteArray());
        }
        finally
        {
            try
            {
                in.close();
            }
            catch(Exception e)
            {
                LogUtils.e("", e);
            }
        }
    }

    public String extractFileToString(String name) throws IOException
    {
        return extractFileToString(getEntry(name));
    }

    /**
     * Releases the archive; instance methods cannot be used afterwards.
     */
    public void close() throws IOException
    {
        zipFile.close();
    }
}
