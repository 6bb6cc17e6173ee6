/*
 * Gson model of the rooms tied to the user: a family room and a plaza, each behind a getter and
 * setter. It also holds a public guestFamily of the same FamilyInfo shape. The nested FamilyInfo
 * and PlazaInfo are plain holders whose fields map to JSON keys.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomFamilyGroup {
    /**
     * 家族聊天室
     */
    @SerializedName("family")
    private FamilyInfo family;
    /**
     * 广场聊天室
     */
    @SerializedName("plaza")
    private PlazaInfo plaza;

    /**
     * This field has no accessors and is read and written directly. Any of the three rooms may be
     * null when its key is absent from the JSON.
     */
    @SerializedName("guestFamily")
    public FamilyInfo guestFamily;

    public FamilyInfo getFamily() {
        return family;
    }

    public PlazaInfo getPlaza() {
        return plaza;
    }

    public void setFamily(FamilyInfo family) {
        this.family = family;
    }

    public void setPlaza(PlazaInfo plaza) {
        this.plaza = plaza;
    }

    public static class FamilyInfo {
        @SerializedName("id")
        private int id;
        @SerializedName("name")
        private String name;
        @SerializedName("icon")
        private String icon;
        @SerializedName("status")
        private int status;
        /**
         * Admin ids are integers here, whereas SimpleRoomData holds its admin ids as strings.
         */
        @SerializedName("adminUids")
        private List<Integer> adminUids;

        public List<Integer> getAdminUids() {
            return adminUids;
        }

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        public void setAdminUids(List<Integer> adminUids) {
            this.adminUids = adminUids;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Any id of zero or more counts as valid, including the default 0 left when "id" is
         * missing. Only a negative id, such as -1, returns false.
         */
        public boolean isValid() {
            return id >= 0;
        }
    }

    public static class PlazaInfo {
        @SerializedName("num")
        private int num;
        @SerializedName("onlyOneRoomId")
        private String onlyOneRoomId;

        public int getNum() {
            return num;
        }

        public String getOnlyOneRoomId() {
            return onlyOneRoomId;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setOnlyOneRoomId(String onlyOneRoomId) {
            this.onlyOneRoomId = onlyOneRoomId;
        }
    }
}
