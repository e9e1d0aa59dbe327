/*
 * Groups two float limits, maxmoney and maxredmoney, with two nested records: an ExtrctModel and a
 * VirtualInfo, each holding five String fields. Both nested types are inner (non-static) classes,
 * so creating one with new needs an enclosing ExtractInfo instance, as in outer.new VirtualInfo().
 * The outer object only stores references to them and never creates them itself.
 */
package com.quarerix.mobile.model;

public class ExtractInfo {
    /**
     * A float holds values such as 12.5 exactly, but not most decimal cents; 0.1f is stored as
     * about 0.100000001.
     */
    private float maxmoney;
    private float maxredmoney;
    /**
     * Null until setExtrinfo is called, because no constructor creates it.
     */
    private ExtrctModel extrinfo;
    private VirtualInfo virtualinfo;

    public float getMaxmoney() {
        return maxmoney;
    }

    public void setMaxmoney(float maxmoney) {
        this.maxmoney = maxmoney;
    }

    public float getMaxredmoney() {
        return maxredmoney;
    }

    public void setMaxredmoney(float maxredmoney) {
        this.maxredmoney = maxredmoney;
    }

    public ExtrctModel getExtrinfo() {
        return extrinfo;
    }

    public void setExtrinfo(ExtrctModel extrinfo) {
        this.extrinfo = extrinfo;
    }

    public VirtualInfo getVirtualinfo() {
        return virtualinfo;
    }

    public void setVirtualinfo(VirtualInfo virtualinfo) {
        this.virtualinfo = virtualinfo;
    }

    /**
     * Non-static inner class: each instance keeps a hidden reference to the ExtractInfo that
     * created it.
     */
    public class ExtrctModel{
        private String uid;
        private String alipayuser;
        private String phone;
        private String username;
        /**
         * Kept as a String with no parsing, so its format is whatever was stored.
         */
        private String addtime;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAlipayuser() {
            return alipayuser;
        }

        public void setAlipayuser(String alipayuser) {
            this.alipayuser = alipayuser;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }
    }
    /**
     * Its counts are Strings, not numbers, so callers must parse them; Integer.parseInt("120")
     * gives 120, while an empty or non-numeric value throws NumberFormatException.
     */
    public class VirtualInfo{
        private String uid;
        private String beannum;
        private String coinnum;
        private String sendcoinnum;
        private String uptime;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getBeannum() {
            return beannum;
        }

        public void setBeannum(String beannum) {
            this.beannum = beannum;
        }

        public String getCoinnum() {
            return coinnum;
        }

        public void setCoinnum(String coinnum) {
            this.coinnum = coinnum;
        }

        public String getSendcoinnum() {
            return sendcoinnum;
        }

        public void setSendcoinnum(String sendcoinnum) {
            this.sendcoinnum = sendcoinnum;
        }

        public String getUptime() {
            return uptime;
        }

        public void setUptime(String uptime) {
            this.uptime = uptime;
        }
    }

}
