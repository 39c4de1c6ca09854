package com.dratevan.rest.model;

/**
 * Topic detail: the list row's fields plus stype ("2" opens photos in the viewer), type ("2" shows a
 * member card, "1"/"9" a post card), the like state under "user" and the card's ttypeInfo.
 */
public class ShowBlogsHuati extends HuaTi {
    private String stype;
    private String type;
    private LikeInfo user;
    private TtypeInfo ttypeInfo;

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LikeInfo getUser() {
        return user;
    }

    public void setUser(LikeInfo user) {
        this.user = user;
    }

    public TtypeInfo getTtypeInfo() {
        return ttypeInfo;
    }

    public void setTtypeInfo(TtypeInfo ttypeInfo) {
        this.ttypeInfo = ttypeInfo;
    }

    /**
     * The card under the topic: the member's fields plus the linked post; ophotos is one image URL
     * here.
     */
    public static class TtypeInfo extends Bloggers {
        private String content;
        private String bid;
        private String mpid;
        private String ophotos;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public String getMpid() {
            return mpid;
        }

        public void setMpid(String mpid) {
            this.mpid = mpid;
        }

        public String getOphotos() {
            return ophotos;
        }

        public void setOphotos(String ophotos) {
            this.ophotos = ophotos;
        }
    }
}
