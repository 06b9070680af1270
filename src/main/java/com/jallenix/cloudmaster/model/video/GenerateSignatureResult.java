/*
 * Carries one response payload as a mutable bean: a set of temporary access credentials (key id,
 * key secret, security token and their expiry), the bucket and endpoint they apply to, and several
 * resource URLs. Callers either pass all twelve values to the full constructor, or start from the
 * empty one and fill fields through the setters. Nothing is validated or derived, so each field
 * keeps whatever was last assigned, with null or 0 until then.
 */
package com.jallenix.cloudmaster.model.video;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

public class GenerateSignatureResult implements BaseResultInterFace {
    /**
     * Field names start with a capital letter and each parameter name differs from its field only
     * in case, so the constructor and setters can assign without this.
     */
    private String AccessKeySecret;
    private String AccessKeyId;
    /**
     * Expiration is kept as text and ExpirationInt as a long, and nothing here ties the two
     * together. A caller that updates one must also set the other if both are read.
     */
    private String Expiration;
    private String SecurityToken;
    private String BucketName;
    private String EndPoint;
    private String VideoUrl;
    private String DemoVideoUrl;
    private String ImgUrl;
    private String DocumentUrl;
    private long ExpirationInt;
    private String AuduUrl;

    public GenerateSignatureResult() {
    }

    /**
     * The secret comes before the id, and both are Strings, so swapping those two arguments still
     * compiles; keep this order when calling or reordering parameters.
     */
    public GenerateSignatureResult(String accessKeySecret, String accessKeyId, String expiration, String securityToken, String bucketName, String endPoint, String videoUrl, String demoVideoUrl, String imgUrl, String documentUrl, long expirationInt, String auduUrl) {
        AccessKeySecret = accessKeySecret;
        AccessKeyId = accessKeyId;
        Expiration = expiration;
        SecurityToken = securityToken;
        BucketName = bucketName;
        EndPoint = endPoint;
        VideoUrl = videoUrl;
        DemoVideoUrl = demoVideoUrl;
        ImgUrl = imgUrl;
        DocumentUrl = documentUrl;
        ExpirationInt = expirationInt;
        AuduUrl = auduUrl;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        AccessKeySecret = accessKeySecret;
    }

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        AccessKeyId = accessKeyId;
    }

    public String getExpiration() {
        return Expiration;
    }

    public void setExpiration(String expiration) {
        Expiration = expiration;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public void setSecurityToken(String securityToken) {
        SecurityToken = securityToken;
    }

    public String getBucketName() {
        return BucketName;
    }

    public void setBucketName(String bucketName) {
        BucketName = bucketName;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public String getDemoVideoUrl() {
        return DemoVideoUrl;
    }

    public void setDemoVideoUrl(String demoVideoUrl) {
        DemoVideoUrl = demoVideoUrl;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getEndPoint() {
        return EndPoint;
    }

    public void setEndPoint(String endPoint) {
        EndPoint = endPoint;
    }

    public String getDocumentUrl() {
        return DocumentUrl;
    }

    public void setDocumentUrl(String documentUrl) {
        DocumentUrl = documentUrl;
    }

    public long getExpirationInt() {
        return ExpirationInt;
    }

    public void setExpirationInt(long expirationInt) {
        ExpirationInt = expirationInt;
    }

    public String getAuduUrl() {
        return AuduUrl;
    }

    public void setAuduUrl(String auduUrl) {
        AuduUrl = auduUrl;
    }
}
