/*
 * Represents one battery, addressed by subsystem, controller and battery IDs, and reads its
 * attributes through native calls. Raw voltage and temperature strings become a status code and
 * display text. getStatus, getTextVoltage and getDegreCF each check batteryState "3" first, then
 * the ranges 4.1 to 4.4 V and 10 to 60 °C. The range bounds themselves count as in range.
 */
package com.alderia.raid;

import java.text.DecimalFormat;
import java.util.Hashtable;

public class Battery extends PMRaid {

	private String subID = null;
    private String ctrlID = null;
	private String baID = null;

    public Battery(String subID, String ctrlID, String baID) {
        this.subID = subID;
        this.ctrlID = ctrlID;
		this.baID = baID;
		deviceID = "Battery";
    }

    public String getSubID() {
        return this.subID;
    }

    public String getCtrlID() {
        return this.ctrlID;
    }

	public String getBaID() {
		return this.baID;
	}

    /**
     * State "3" gives "0". Otherwise a temperature or voltage outside its range gives "2", and
     * anything else gives "1". For example, 45 °C at 4.25 V gives "1", and 45 °C at 4.5 V gives
     * "2". An unparsable reading becomes Float.MAX_VALUE, which fails the range check and so also
     * gives "2".
     */
    public String getStatus() {
        String state = getAttributeStaticOrg("batteryState");
        if ("3".equals(state))
            return "0";

		float fTemperatureC = getTemperature();
		float fVoltage = getVoltage();
		if (fTemperatureC<10 || fTemperatureC>60) {
			return "2";
		}
        if (fVoltage<4.1F || fVoltage>4.4F) {
            return "2";
        }
        return "1";
    }

    /**
     * Voltage.
     */
    public float getVoltage() {
        String voltage = getAttributeStaticOrg("batteryVoltage");
        try {
            float fVoltage = Float.parseFloat(voltage);
            return fVoltage;
		} catch (Exception e) {
           // Float.MAX_VALUE marks a missing or unparsable value, including null, and lies outside
           // every range checked in this class.
           return Float.MAX_VALUE;
        }
    }

    /**
     * Voltage text, e.g. 4.20 V
     */
    public String getTextVoltage() {
        String state = getAttributeStaticOrg("batteryState");
        if ("3".equals(state))
            return "Now Reading...";

        String voltage = getAttributeStaticOrg("batteryVoltage");
        try {
            float fVoltage = Float.parseFloat(voltage);

            // An out-of-range voltage is shown with the same placeholder as state "3", not as a
            // number.
            if (fVoltage<4.1F || fVoltage>4.4F) {
                return "Now Reading...";
            }
            // Always two decimals, so 4.2 is shown as "4.20 V".
            DecimalFormat numFrm = new DecimalFormat("0.00");
            String sVoltage = numFrm.format(fVoltage);

            return sVoltage + " V";
        } catch (Exception e) {
            // A parse failure shows the raw text, so a null value appears as "unknow(null)".
            return "unknow(" + voltage + ")";
        }
    }

    /**
     * Temperature.
     */
    public float getTemperature() {
        String temperature = getAttributeStaticOrg("batteryTemperature");
		try {
            float fTemperatureC = Float.parseFloat(temperature);
            return fTemperatureC;
		} catch (Exception e) {
            return Float.MAX_VALUE;
        }
    }

    /**
     * 30.00&deg;C / 86.00&deg;F
     */
    public String getDegreCF() {
        String state = getAttributeStaticOrg("batteryState");
        if ("3".equals(state))
            return "Now Reading...";

        String temperature = getAttributeStaticOrg("batteryTemperature");
        try {
            float fTemperatureC = Float.parseFloat(temperature);
            // Converts to Fahrenheit as C × 1.8 + 32, so 30 °C gives 86.00 °F.
            float fTemperatureF = fTemperatureC * 1.8F + 32.0F;

			// The range check uses Celsius only; the Fahrenheit value is used just for display.
			if (fTemperatureC<10 || fTemperatureC>60) {
				return "Now Reading...";
			}
			DecimalFormat numFrm = new DecimalFormat("0.00");
            String sTemperatureC = numFrm.format(fTemperatureC);
            String sTemperatureF = numFrm.format(fTemperatureF);

            // Uses the HTML entity &deg;, so the text is meant for HTML pages.
            return sTemperatureC + "&deg;C / " + sTemperatureF + "&deg;F";
        } catch (Exception e) {
            return "unknow(" + temperature + ")";
        }
	}
    
    public void refresh() {
        attributeRefresh();
    }

    /**
     * Only subID and ctrlID reach the native layer; baID is not passed.
     */
    private native int apiGetAttribute(String subID, String ctrlID, Hashtable nameSet);
    private native int apiSetAttribute(String subID, String ctrlID, Hashtable nameSet);
    private native int apiAction(String subID, String ctrlID, String name, String xmlAction);

    public int getAttribute(Hashtable nameSet) {
        return apiGetAttribute(subID, ctrlID, nameSet);
    }

	public int setAttribute(Hashtable nameSet) {
        return apiSetAttribute(subID, ctrlID, nameSet);
    }

	public int action(String name, String xmlAction) {
		return apiAction(subID, ctrlID, name, xmlAction);
	}

}
