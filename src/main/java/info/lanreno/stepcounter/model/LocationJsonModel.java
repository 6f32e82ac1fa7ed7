/*
 * Mirrors a nested area list: the top-level RECORDS object holds a RECORD list of AreaModel
 * entries, each with an id, a name, a level, a parent id and an area code, all with plain
 * accessors.
 */
package info.lanreno.stepcounter.model;

import java.util.List;

public class LocationJsonModel {
    private LocationJsonSubModel RECORDS;

    public LocationJsonSubModel getRECORDS() {
        return RECORDS;
    }

    public void setRECORDS(LocationJsonSubModel RECORDS) {
        this.RECORDS = RECORDS;
    }

    /**
     * A non-static inner class, so every instance is tied to an enclosing LocationJsonModel
     * instance.
     */
    public class LocationJsonSubModel {
        private List<AreaModel> RECORD;

        public List<AreaModel> getRECORD() {
            return RECORD;
        }

        public void setRECORD(List<AreaModel> RECORD) {
            this.RECORD = RECORD;
        }
    }

    /**
     * Also a non-static inner class, so creating one directly needs an enclosing instance, as in
     * outer.new AreaModel().
     */
    public class AreaModel {
        private int AREA_ID;
        private String NAME;
        private int LEVEL;
        private int PARENT_ID;
        /**
         * Held as an int, so any leading zeros in a code are lost.
         */
        private int AREA_CODE;

        public int getAREA_ID() {
            return AREA_ID;
        }

        public void setAREA_ID(int AREA_ID) {
            this.AREA_ID = AREA_ID;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public int getLEVEL() {
            return LEVEL;
        }

        public void setLEVEL(int LEVEL) {
            this.LEVEL = LEVEL;
        }

        public int getPARENT_ID() {
            return PARENT_ID;
        }

        public void setPARENT_ID(int PARENT_ID) {
            this.PARENT_ID = PARENT_ID;
        }

        public int getAREA_CODE() {
            return AREA_CODE;
        }

        public void setAREA_CODE(int AREA_CODE) {
            this.AREA_CODE = AREA_CODE;
        }
    }
}
