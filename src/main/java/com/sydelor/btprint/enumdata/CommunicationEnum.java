/*
 * Transport used to reach a printer, each with a numeric index so the choice can be stored as an
 * int.
 */
package com.sydelor.btprint.enumdata;

public enum CommunicationEnum {
   Communication_BlueTooth(0),
   Communication_Wifi(1);

   private  int index;
   public int getIndex(){
       return index;
   }

   CommunicationEnum(int i) {
        index=i;
   }

    /**
     * Maps a stored index back to a transport; any value other than 0 or 1 falls back to
     * Bluetooth.
     */
    public static CommunicationEnum valueOf(int type) {
        switch (type) {
            case 0: return Communication_BlueTooth;
            case 1: return Communication_Wifi;
            default: return Communication_BlueTooth;
        }
    }
}
