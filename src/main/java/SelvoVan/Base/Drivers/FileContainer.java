/*
 * Keeps two separate ordered lists, one of memory files and one of downloaded files, filled by the
 * overloaded addFile methods, each of which ignores null and stores a clone of its argument. clone
 * builds a fresh container and passes a clone of every entry through addFile, so each copied entry
 * is cloned twice. equals compares list sizes first, then entries pair by pair in index order, so
 * the same files in another order count as unequal.
 */
package SelvoVan.Base.Drivers;

import SelvoVan.Base.Drivers.FileDrivers.DownloadedFile;
import SelvoVan.Base.Drivers.FileDrivers.MemoryFile;

import java.util.Vector;

public class FileContainer {

    protected Vector<MemoryFile> memoryFiles;
    protected Vector<DownloadedFile> downloadedFiles;

    public FileContainer() {
        super();
        memoryFiles = new Vector<>();
        downloadedFiles = new Vector<>();
    }

    @Override
    protected FileContainer clone() {
        FileContainer res = new FileContainer();
        for (MemoryFile memoryFile : memoryFiles) {
            res.addFile(memoryFile.clone());
        }
        for (DownloadedFile downloadedFile : downloadedFiles) {
            res.addFile(downloadedFile.clone());
        }
        return res;
    }

    /**
     * Overloads rather than overrides Object.equals, so collections and equals(Object) calls never
     * reach it.
     */
    protected boolean equals(FileContainer fileContainer) {
        if (memoryFiles.size() != fileContainer.getMemoryFiles().size())
            return false;
        if (downloadedFiles.size() != fileContainer.getDownloadedFiles().size())
            return false;
        for (int i = 0; i < memoryFiles.size(); i++) {
            if (!memoryFiles.get(i).equals(fileContainer.getMemoryFiles().get(i)))
                return false;
        }
        for (int i = 0; i < downloadedFiles.size(); i++) {
            if (!downloadedFiles.get(i).equals(fileContainer.getDownloadedFiles().get(i)))
                return false;
        }
        return true;
    }

    public Vector<MemoryFile> getMemoryFiles() {
        return memoryFiles;
    }

    /**
     * Stores the given vector itself without copying it, so later addFile calls append to the
     * caller's vector.
     */
    public void setMemoryFiles(Vector<MemoryFile> memoryFiles) {
        this.memoryFiles = memoryFiles;
    }

    public Vector<DownloadedFile> getDownloadedFiles() {
        return downloadedFiles;
    }

    public void setDownloadedFiles(Vector<DownloadedFile> downloadedFiles) {
        this.downloadedFiles = downloadedFiles;
    }

    public void addFile(MemoryFile file) {
        if (file == null)
            return;
        memoryFiles.add(file.clone());
    }

    public void addFile(DownloadedFile file) {
        if (file == null)
            return;
        downloadedFiles.add(file.clone());
    }

}
