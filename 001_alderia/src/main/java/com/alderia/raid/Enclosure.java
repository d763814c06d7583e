/*
 * Models one enclosure under a controller, reached through native calls keyed by subID, ctrlID and
 * ecID. The constructor turns the enclosureType code into a name stored in deviceID. getStatus
 * checks the fan, temperature and voltage readings collected by the three getAll methods against
 * the class thresholds and reduces them to "1" or "2". getPhysicalDriveSet caches the drives
 * discovered in this enclosure, and refresh marks that cache stale so the next call rediscovers
 * and reconciles it.
 */
package com.alderia.raid;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class Enclosure extends PMRaid{
    /**
     * Health thresholds used by getStatus. A temperature above TEMP_LOWRANGE or a fan speed below
     * FAN_HIGHRANGE counts as a fault, and each voltage must lie within its LOW..HIGH pair, bounds
     * included.
     */
    public static float TEMP_LOWRANGE=48;
    public static int FAN_HIGHRANGE=2500;
    public static float VOL3_LOW=3.135f;
    public static float VOL3_HIGH=3.465f;
    public static float VOL5_LOW=4.75f;
    public static float VOL5_HIGH=5.25f;
    public static float VOL12_LOW=11.04f;
    public static float VOL12_HIGH=12.96f;

    /**
     * String forms of the same voltage bounds as the float fields above.
     */
    public static String VOL3_S_LOW="3.135";
    public static String VOL3_S_HIGH="3.465";
    public static String VOL5_S_LOW="4.75";
    public static String VOL5_S_HIGH="5.25";
    public static String VOL12_S_LOW="11.04";
    public static String VOL12_S_HIGH="12.96";

    /**
     * Names the constructor assigns to deviceID from the enclosureType code.
     */
    public static String EC_NAME_SS_1100 = "SuperSwap 1600/1100";
    public static String EC_NAME_SS_4100 = "SuperSwap 4600/4100";
    public static String EC_NAME_SS_398 = "SuperSwap 398";
    public static String EC_NAME_SS_1000 = "SuperSwap 1000";
    public static String EC_NAME_NR_4100 = "NR4100";
    public static String EC_NAME_NEC = "ENCLOSURE_NEC";
    public static String EC_NAME_FSC = "ENCLOSURE_FSC";
    public static String EC_NAME_HPQ = "ENCLOSURE_HPQ";
    public static String EC_NAME_UNKNOW = "Unknow";

    /**
     * Image file names per enclosure model; several models share ss1100.jpg.
     */
    public static String EC_IMG_SS_1100 = "ss1100.jpg";
    public static String EC_IMG_SS_4100 = "ss4100.jpg";
    public static String EC_IMG_SS_398 = "ss1100.jpg";
    public static String EC_IMG_SS_1000 = "ss1100.jpg";
    public static String EC_IMG_NR_4100 = "ss4100.jpg";
    public static String EC_IMG_NEC = "ss1100.jpg";
    public static String EC_IMG_FSC = "ss1100.jpg";
    public static String EC_IMG_HPQ = "ss1100.jpg";
    public static String EC_IMG_UNKNOW = "ss1100.jpg";

    private String subID = null;
    private String ctrlID = null;
    private String ecID = null;
    private PhysicalDriveSet pdSet = null;
    /**
     * While true, the next getPhysicalDriveSet call must rediscover drives instead of returning
     * pdSet. It starts true, so the first call always discovers.
     */
    private boolean isRefresh = true;

    public String getEcID() {
        return ecID;
    }

    /**
     * Returns "2" at the first out-of-range reading and "1" when every reading passes, so empty
     * lists pass. For example, a fan at 2400 is below 2500 and gives "2", and a temperature of
     * 50.0 is above 48 and gives "2".
     */
    public String getStatus(){
        try {
            List allFanSpeeds = getAllFanSpeeds();
            List allTemperatures = getAllTemperatures();
            List allVoltages = getAllVoltages();
            for(int i=0;i<allFanSpeeds.size();i++){
                Integer fanSpeed = (Integer)allFanSpeeds.get(i);
                int iFanSpeed = fanSpeed.intValue();
                if(iFanSpeed < FAN_HIGHRANGE)
                    return "2";
            }
            for(int i=0;i<allTemperatures.size();i++){
                Float temperature = (Float)allTemperatures.get(i);
                float fTemperature = temperature.floatValue();
                if(fTemperature > TEMP_LOWRANGE)
                    return "2";
            }
            // Voltage12
            if(allVoltages.size()>=1){
                // Voltages are checked by position: index 0 is the 12 V reading, 1 the 5 V and 2
                // the 3.3 V, matching the order getAllVoltages adds them. A shorter list skips the
                // later checks.
                Float v12 = (Float)allVoltages.get(0);
                float fV12 = v12.floatValue();
                if(fV12 > VOL12_HIGH || fV12 < VOL12_LOW)
                    return "2";
            }
            // Voltage5
            if(allVoltages.size()>=2){
                Float v5 = (Float)allVoltages.get(1);
                float fV5 = v5.floatValue();
                if(fV5 > VOL5_HIGH || fV5 < VOL5_LOW)
                    return "2";
            }
            // Voltage3
            if(allVoltages.size()>=3){
                Float v3 = (Float)allVoltages.get(2);
                float fV3 = v3.floatValue();
                if((fV3 > VOL3_HIGH) || ((fV3 < VOL3_LOW)))
                    return "2";
            }

            return "1";
        } catch(Exception e){
            // Any exception, such as a ClassCastException from an unexpected list element, is
            // reported as status "2" instead of propagating.
            return "2";
        }
    }

    /**
     * Reads numberOfFan, then fanSpeed0 to fanSpeed(n-1). A missing or non-numeric count gives an
     * empty list, and an entry that fails to parse is skipped, so the list can be shorter than the
     * count. For example, count "3" with fanSpeed1 unparsable gives [fanSpeed0, fanSpeed2].
     */
    public List getAllFanSpeeds(){
        List result = new ArrayList();
        int numberOfFan = 0;
        try{
            numberOfFan = Integer.parseInt(getAttributeOrg("numberOfFan"));
        } catch (Exception e){}

        if(numberOfFan <= 0)
            return result;

        for(int i=0;i<numberOfFan;i++){
            try{
                result.add(new Integer(getAttributeStaticOrg("fanSpeed"+i)));
            } catch (Exception e){}
        }
        return result;
    }

    /**
     * Same pattern as getAllFanSpeeds, reading temperature0 onward as Float values.
     */
    public List getAllTemperatures(){
        List result = new ArrayList();
        int numberOfTemperature = 0;
        try{
            numberOfTemperature = Integer.parseInt(getAttributeOrg("numberOfTemperature"));
        } catch (Exception e){}

        if(numberOfTemperature <= 0)
            return result;

        for(int i=0;i<numberOfTemperature;i++){
            try{
                result.add(new Float(getAttributeStaticOrg("temperature"+i)));
            } catch (Exception e){}
        }
        return result;
    }

    /**
     * Not indexed by the count: any count of 1 or more reads voltage12 and voltage5, and voltage3
     * only when the count is at least 3. All three reads share one try, so a parse failure ends
     * the list where it happened. A bad voltage12 gives an empty list and a bad voltage5 gives
     * [v12], which keeps the positions getStatus relies on.
     */
    public List getAllVoltages(){
        List result = new ArrayList();
        int numberOfVoltage = 0;
        try{
            numberOfVoltage = Integer.parseInt(getAttributeOrg("numberOfVoltage"));
        } catch (Exception e){}

        if(numberOfVoltage <= 0)
            return result;

        // 12, 5, 3
        try{
            result.add(new Float(getAttributeStaticOrg("voltage12")));
            result.add(new Float(getAttributeStaticOrg("voltage5")));
            if(numberOfVoltage>=3)
                result.add(new Float(getAttributeStaticOrg("voltage3")));
        } catch (Exception e){}
        return result;
    }

    /**
     * The IDs are stored before enclosureType is read, since getAttribute passes these fields to
     * the native call. Codes "0" to "8" map to "None" and the EC_NAME constants, so "2" becomes
     * EC_NAME_SS_1100; any other value, including null, gets EC_NAME_UNKNOW.
     */
    public Enclosure(String subID, String ctrlID, String ecID){
        this.subID = subID;
        this.ctrlID = ctrlID;
        this.ecID = ecID;
        String ecType = getAttributeOrg("enclosureType");
        if("0".equals(ecType)) // "None"
            this.deviceID = "None";
        else if("1".equals(ecType))
            this.deviceID = EC_NAME_SS_4100;
        else if("2".equals(ecType))
            this.deviceID = EC_NAME_SS_1100;
        else if("3".equals(ecType))
            this.deviceID = EC_NAME_NEC;
        else if("4".equals(ecType))
            this.deviceID = EC_NAME_FSC;
        else if("5".equals(ecType))
            this.deviceID = EC_NAME_HPQ;
        else if("6".equals(ecType))
            this.deviceID = EC_NAME_NR_4100;
        else if("7".equals(ecType))
            this.deviceID = EC_NAME_SS_398;
        else if("8".equals(ecType))
            this.deviceID = EC_NAME_SS_1000;
        else
            this.deviceID = EC_NAME_UNKNOW;
    }

    /**
     * Native entry points that take the IDs locating this enclosure; the public methods below
     * forward the stored fields to them. apiDiscover fills ids with drive ID strings, as
     * getPhysicalDriveSet reads them.
     */
    native private int apiGetAttribute(String subID, String ctrlID, String ecID, Hashtable nameSet);
    native private int apiSetAttribute(String subID, String ctrlID, String ecID, Hashtable nameSet);
    native private int apiAction(String subID, String ctrlID, String ecID, String name, String xmlAction);
    native private int apiDiscover(String subID, String ctrlID, String ecID, List ids);

    public int getAttribute(Hashtable nameSet){
        return apiGetAttribute(subID, ctrlID, ecID, nameSet);
    }

    public int setAttribute(Hashtable nameSet){
        return apiSetAttribute(subID, ctrlID, ecID, nameSet);
    }

    public int action(String name, String xmlAction){
        return apiAction(subID, ctrlID, ecID, name, xmlAction);
    }

    /**
     * Returns the cached set while isRefresh is false. Otherwise it discovers drive IDs natively.
     * The first time, it builds a new set, adding drives in reverse discovery order. Later, it
     * reconciles the existing set: entries whose key is not among the discovered IDs are dropped,
     * drives still present are refreshed and new ones are added, so existing PhysicalDrive objects
     * are kept. Clearing isRefresh at the end makes later calls reuse the result until refresh().
     */
    public PhysicalDriveSet getPhysicalDriveSet() {
		if(isRefresh == false) // if it has been updated by refresh, use data
			return pdSet;

		List ids = new ArrayList();
		apiDiscover(subID, ctrlID, ecID, ids);
		if(pdSet == null) {
			pdSet = new PhysicalDriveSet();
			for (int i=ids.size()-1;i>=0;i--) {
				String id = (String)ids.get(i);
				PhysicalDrive pd = new PhysicalDrive(subID, ctrlID, id);
				pdSet.addPhysicalDrive(pd);
			}
		} else { // if it has been updated, then update each item
			Hashtable allPd = pdSet.getAllPhysicalDrive();

			// remove the deleted item
			Enumeration pdKeys = allPd.keys();
			while(pdKeys.hasMoreElements()){
				String pdKey = (String)pdKeys.nextElement();
				if(!ids.contains(pdKey)) {
					allPd.remove(pdKey);
				}
			}

			// add or update item
			for (int i=0;i<ids.size();i++) {
				String id = (String)ids.get(i);
				if(allPd.containsKey(id)) { // if it has contains the key of id, then do refresh
					PhysicalDrive pd = (PhysicalDrive)allPd.get(id);
					pd.refresh();
				} else { // add new item into set
					PhysicalDrive pd = new PhysicalDrive(subID, ctrlID, id);
					pdSet.addPhysicalDrive(pd);
				}
			}
		}
		isRefresh = false;
		return pdSet;
    }

    public Hashtable getAllPhysicalDrive() {
    	Hashtable allEcPd = new Hashtable();
    	// Drives come from the controller-wide set, not this enclosure's cached pdSet, and are
    	// filtered by enclosure ID. The result is keyed by carrier ID in the enclosure, so if two
    	// drives report the same carrier ID, only the one enumerated later remains.
    	PhysicalDriveSet pdSet = this.ctrl.getPhysicalDriveSet();
    	Hashtable allPd = pdSet.getAllPhysicalDrive();
    	
    	Enumeration pdKeys = allPd.keys();
		while(pdKeys.hasMoreElements()){
			String pdKey = (String)pdKeys.nextElement();
			PhysicalDrive pd = (PhysicalDrive)allPd.get(pdKey);
			if(this.ecID.equals(pd.getEnclosureID())){
				allEcPd.put(pd.getCarrierIDInEnclosure(), pd);
			}
		}
    	return allEcPd;
    }

    /**
     * Marks the drive cache stale so the next getPhysicalDriveSet rediscovers, then refreshes the
     * inherited attribute data.
     */
    public void refresh(){
    	isRefresh = true;
    	super.attributeRefresh();
    }

}
