/*
 * Page fields have getters only, while each RecordsBean has setters for image, liked, nickName,
 * thumb and vip, so those fields of a shown comment can be changed in place after the page is
 * loaded.
 */
package com.galririx.cloudcomputer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a game's comments (appComment/getCommentList): the records and the page and comment
 * counts.
 */
public class CommentEntity implements Serializable {

    private List<RecordsBean> records;
    private int pages;
    /**
     * total counts comments across all pages and pages counts pages; neither is the size of
     * records.
     */
    private int total;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public int getPages() {
        return pages;
    }

    public int getTotal() {
        return total;
    }

    /**
     * One comment. liked is 1 when the current user liked it, thumb the like count, vip the
     * author's member level.
     */
    public static class RecordsBean implements Serializable {
        private int id;
        private String ownerId;
        private String comment;
        /**
         * createTime is kept as the server's text and is not parsed here.
         */
        private String createTime;
        private String image;
        /**
         * liked and thumb are separate fields, and changing one through its setter leaves the
         * other as it was, so a like toggle must update both, e.g. liked 0 to 1 and thumb 4 to 5.
         */
        private int liked;
        private String nickName;
        private int thumb;
        private int vip;

        public int getId() {
            return id;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public String getComment() {
            return comment;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getLiked() {
            return liked;
        }

        public void setLiked(int liked) {
            this.liked = liked;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getThumb() {
            return thumb;
        }

        public void setThumb(int thumb) {
            this.thumb = thumb;
        }

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }
    }
}
