package in.shopview.smartsavana.models;

/**
 * One of the society's important forms: its title, the link it is downloaded from and its id.
 */
public class ImpFormDownModel {

    /**
     * Every field is null until its setter runs; filePath holds the download link, not a local
     * file path.
     */
    private String fileName;
    private String filePath;
    private String fileId;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
