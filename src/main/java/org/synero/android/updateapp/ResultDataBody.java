/*
 * Holds an update-check response: a status string and message at top level, plus a nested
 * RESULTBean with a force flag, message, version code and name, and an update URL. It is a plain
 * getter/setter holder with no logic.
 */
package org.synero.android.updateapp;

public class ResultDataBody {

    private String MSG;
    /**
     * May be null when not populated.
     */
    private RESULTBean RESULT;
    private String STATU;

    public String getMSG() {
        return MSG;
    }

    public void setMSG(String MSG) {
        this.MSG = MSG;
    }

    public RESULTBean getRESULT() {
        return RESULT;
    }

    public void setRESULT(RESULTBean RESULT) {
        this.RESULT = RESULT;
    }

    public String getSTATU() {
        return STATU;
    }

    public void setSTATU(String STATU) {
        this.STATU = STATU;
    }

    /**
     * Static, so it can be created without an outer ResultDataBody instance.
     */
    public static class RESULTBean {

        private boolean ISFORCE;
        private String MSG;
        /**
         * Kept as a String, so comparing it with an integer version code needs parsing.
         */
        private String VERSIONCODE;
        private String VERSIONNAME;
        /**
         * A download address that could serve as the URL parameter to DownloadFileAsnyc.
         */
        private String UPDATEURL;

        /**
         * Named with a get prefix rather than is, so tools expecting isISFORCE will not find it.
         */
        public boolean getISFORCE() {
            return ISFORCE;
        }

        public void setISFORCE(boolean ISFORCE) {
            this.ISFORCE = ISFORCE;
        }

        public String getMSG() {
            return MSG;
        }

        public void setMSG(String MSG) {
            this.MSG = MSG;
        }

        public String getVERSIONCODE() {
            return VERSIONCODE;
        }

        public void setVERSIONCODE(String VERSIONCODE) {
            this.VERSIONCODE = VERSIONCODE;
        }

        public String getVERSIONNAME() {
            return VERSIONNAME;
        }

        public void setVERSIONNAME(String VERSIONNAME) {
            this.VERSIONNAME = VERSIONNAME;
        }

        public String getUPDATEURL() {
            return UPDATEURL;
        }

        public void setUPDATEURL(String UPDATEURL) {
            this.UPDATEURL = UPDATEURL;
        }
    }
}
