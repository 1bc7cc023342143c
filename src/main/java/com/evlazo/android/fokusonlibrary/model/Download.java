/*
 * Carries one download between the downloads table and the code that lists, plays and expires it.
 * It is a plain bean with a getter and a setter for each field and no checks or logic. A new
 * Download starts with 0 in every number field and null in every String field until the setters
 * run. Most fields match a column of ContentProviderContractDownloads.PROJECTION by name.
 */
package com.evlazo.android.fokusonlibrary.model;

/**
 * A download of an asset or its image: one row of the downloads table. id is the portal's id
 * (downloads_id), expire the expires column, downloadManagerStatus the downloadStatus column;
 * assetUrl has no column. The image fields are those of rows made before database version 44.
 */
public class Download {
    /**
     * This is a String, while Setting and User identify their rows with long ids.
     */
    private String id;
    /**
     * Held separately from id, so one download has two identifiers; this one maps to the uuid
     * column.
     */
    private String uuid;
    private String type;
    private String title;
    private String filename;
    private String extension;
    private String originUrl;
    /**
     * Lives only in memory; storing a Download cannot keep it, because the table has no column for
     * it.
     */
    private String assetUrl;
    private String assetLocalPath;
    /**
     * An int with no range check here, so any bounds come from the code that writes it.
     */
    private int downloadProgress;
    /**
     * Has no range check here; the value is whatever the code that fills it stores.
     */
    private int downloadManagerStatus;
    private long duration;
    /**
     * A long like the other time and size fields; this class fixes no unit.
     */
    private long expire;
    private long lastPosition;
    private long lastViewed;
    private long size;
    /**
     * Kept as one opaque string; this class does not parse it.
     */
    private String metadata;
    private String imageId;
    private String imageUrl;
    private String imageAssetUrl;
    private String imageAssetLocalPath;

    public String getId() {
        return id;
    }

    /**
     * Accepts any String, including null; no format check is made.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public void setAssetUrl(String assetUrl) {
        this.assetUrl = assetUrl;
    }

    public String getAssetLocalPath() {
        return assetLocalPath;
    }

    public void setAssetLocalPath(String assetLocalPath) {
        this.assetLocalPath = assetLocalPath;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getDownloadManagerStatus() {
        return downloadManagerStatus;
    }

    public void setDownloadManagerStatus(int downloadManagerStatus) {
        this.downloadManagerStatus = downloadManagerStatus;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    public long getLastViewed() {
        return lastViewed;
    }

    public void setLastViewed(long lastViewed) {
        this.lastViewed = lastViewed;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageAssetUrl() {
        return imageAssetUrl;
    }

    public void setImageAssetUrl(String imageAssetUrl) {
        this.imageAssetUrl = imageAssetUrl;
    }

    public String getImageAssetLocalPath() {
        return imageAssetLocalPath;
    }

    public void setImageAssetLocalPath(String imageAssetLocalPath) {
        this.imageAssetLocalPath = imageAssetLocalPath;
    }
}
