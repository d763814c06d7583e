/*
 * Renders an enclosure's basic-information panel as HTML table rows. It shows the enclosure type
 * with a picture, then fan speeds, temperatures and up to three supply voltages read from the
 * Enclosure. Each sensor row pairs its readings with one status picture, chosen by comparing the
 * readings against Enclosure's range constants. A sensor row appears only when the Enclosure
 * returns readings for it. The fragment ends with a script that reloads the whole page every 30
 * seconds, so the readings stay current.
 */
package com.alderia.raid.ui;

import com.alderia.raid.Enclosure;
import com.alderia.shasta.javabean.UserBean;

import java.text.DecimalFormat;
import java.util.List;

import org.jdom.Element;

public class EcView {

	/**
	 * Returns rows for an enclosing table: a foldable title row, then a body table with id ecInfo
	 * that holds the type row and every sensor row drawn below.
	 */
	public static StringBuffer drawInformation(UserBean userBean,
			Element currentTab, Enclosure ec) {
		StringBuffer out = new StringBuffer();

		out.append("<tr width=100% >");
		out.append("<td bgcolor=#ADBEDA>");
		out.append("<table width=100% cellpadding=0 cellspacing=1 border=0>");
		out.append("<tr width=100% >");
		out.append("<td bgcolor=#ADBEDA>");
		out
				.append("<table width=100% cellpadding=1 cellspacing=1 border=0>");
		out.append("<tr width=100% class=text3 bgcolor=#ADBEDA>");
		out.append("<td>");
		out
				.append("&nbsp;<img src='images/ball-dn.gif' align=absmiddle style='cursor:pointer' ");
		out.append("onclick=foldTable('ecInfo') name=ecInfoi>&nbsp;&nbsp;"
				+ userBean.getMessage("Basic Information"));
		out.append("</td>");
		out.append("</tr>");
		out.append("</table>");
		out.append("</td>");
		out.append("</tr>");

		out.append("<tr width=100% >");
		out.append("<td bgcolor=#ADBEDA>");
		out
				.append("<table width=100% cellpadding=2 cellspacing=1 border=0 id=ecInfo>");

		// Type codes 1, 2 and 6 map to a known name and picture. Any other value is shown as the
		// raw code with the unknown picture.
		String enclosureType = ec.getAttributeOrg("enclosureType");
        String enclosureName = enclosureType;
        String enclosurePic = Enclosure.EC_IMG_UNKNOW;

        if ("1".equals(enclosureType)) {
            enclosureName = Enclosure.EC_NAME_SS_4100;
            enclosurePic = Enclosure.EC_IMG_SS_4100;
        } else if ("2".equals(enclosureType)) {
            enclosureName = Enclosure.EC_NAME_SS_1100;
            enclosurePic = Enclosure.EC_IMG_SS_1100;
        } else if ("6".equals(enclosureType)) {
            enclosureName = Enclosure.EC_NAME_NR_4100;
            enclosurePic = Enclosure.EC_IMG_NR_4100;
        }
        
		out.append("<tr>");
		out
				.append("<td width=30% bgcolor=#D8E0EF class=text4>"
						+ userBean.getMessage("Enclosure Type") + "</td>");
		out.append("<td width=30% bgcolor=#FFFFFF class=text5>"
				+ enclosureName + "</td>");
		out.append("<td width=* bgcolor=#FFFFFF class=text5 align=center><img src='images/"+enclosurePic+"'/></td>");
		out.append("</tr>");

		// Fan Speed

		List allFanSpeeds = ec.getAllFanSpeeds();

		// Readings are listed one per line as FanN - speed RPM, numbered from 1. One fan below
		// Enclosure.FAN_HIGHRANGE switches the picture to the stopped one for the whole row, and
		// later fans cannot switch it back.
		if (allFanSpeeds.size() > 0) {
			StringBuffer desc = new StringBuffer();
			String fanPic = "psfangood.gif";

			for (int i = 0; i < allFanSpeeds.size(); i++) {
				// The list must hold Integer values; any other element type makes this cast throw
				// ClassCastException.
				Integer fanSpeed = (Integer) allFanSpeeds.get(i);
				int iFanSpeed = fanSpeed.intValue();

				if (desc.length() != 0)
					desc.append("<br>");
				desc.append("Fan" + (i + 1) + " - " + iFanSpeed + " RPM");
				
				if (iFanSpeed < Enclosure.FAN_HIGHRANGE)
					fanPic = "psfanstop.gif";
			}

			out.append("<tr>");
			out.append("<td bgcolor=#D8E0EF class=text4>"
					+ userBean.getMessage("Fan Speed (RPM)") + "<br>"+userBean.getMessage("(normal range >= 2500 RPM)")+"</td>");
			out.append("<td bgcolor=#FFFFFF class=text5>" + desc + "</td>");
			out.append("<td bgcolor=#FFFFFF class=text5 align=center><img src='images/"+fanPic+"'></td>");
			out.append("</tr>");
		}

		// Temperatures

		List allTemperatures = ec.getAllTemperatures();

		if (allTemperatures.size() > 0) {
			StringBuffer desc = new StringBuffer();
			String temperaturePic = "tmpgood.gif";
			DecimalFormat numFrm = new DecimalFormat("0.00");

			for (int i = 0; i < allTemperatures.size(); i++) {
				Float temperature = (Float) allTemperatures.get(i);
				float fTemperatureC = temperature.floatValue();
				// Converts Celsius to Fahrenheit. For example, 40 gives 40 * 1.8 + 32 = 104,
				// printed with two decimals as 40.00 and 104.00.
				float fTemperatureF = fTemperatureC * 1.8f + 32;

				if (desc.length() != 0)
					desc.append("<br>");
				String sTemperatureC = numFrm.format(fTemperatureC);
				String sTemperatureF = numFrm.format(fTemperatureF);

				desc.append(sTemperatureC + "&deg;C / " + sTemperatureF
						+ "&deg;F");

				// As with the fans, one reading above Enclosure.TEMP_LOWRANGE marks the whole row
				// bad, and no later reading can restore it; a reading equal to the constant still
				// counts as good.
				if (fTemperatureC > Enclosure.TEMP_LOWRANGE)
					temperaturePic = "tmpbad.gif";
			}

			out.append("<tr>");
			out
					.append("<td bgcolor=#D8E0EF class=text4>"
							+ userBean.getMessage("Temperature (&deg;C/&deg;F)")
							+ "<br>"
							+ userBean
									.getMessage("(normal range <= 48&deg;C/118.4&deg;F)")
							+ "</td>");
			out.append("<td bgcolor=#FFFFFF class=text5>" + desc + "</td>");
			out.append("<td bgcolor=#FFFFFF class=text5 align=center><img src='images/"+temperaturePic+"'></td>");
			out.append("</tr>");
		}

		// Voltages

		DecimalFormat vFrm = new DecimalFormat("0.00");
		List allVoltages = ec.getAllVoltages();

		// Voltages are read by position: entry 0 is the 12V supply, 1 the 5V and 2 the 3V. A row
		// is drawn only if the list is long enough, so a two-entry list shows only 12V and 5V.
		if (allVoltages.size() >= 1) {
			Float v12 = (Float) allVoltages.get(0);
			float fV12 = v12.floatValue();
			String sV12 = vFrm.format(fV12);

			out.append("<tr>");
			// The range text in the label comes from the VOL12_S_ constants, while the picture
			// compares against VOL12_HIGH and VOL12_LOW. A reading equal to either bound is shown
			// as good, and the 5V and 3V rows follow the same pattern.
			out
					.append("<td bgcolor=#D8E0EF class=text4>"
							+ userBean.getMessage("Power Status 12V")
							+ "<br>(" + Enclosure.VOL12_S_LOW + "V <= "
							+ userBean.getMessage("normal range") + " <= "
							+ Enclosure.VOL12_S_HIGH + "V)</td>");
			out.append("<td bgcolor=#FFFFFF class=text5>" + sV12 + "V</td>");
			out
					.append("<td bgcolor=#FFFFFF class=text5 align=center><img src='images/"
							+ (fV12 > Enclosure.VOL12_HIGH
									|| fV12 < Enclosure.VOL12_LOW ? "psbad.gif"
									: "psgood.gif") + "'></td>");
			out.append("</tr>");
		}

		if (allVoltages.size() >= 2) {
			Float v5 = (Float) allVoltages.get(1);
			float fV5 = v5.floatValue();
			String sV5 = vFrm.format(fV5);

			out.append("<tr>");
			out.append("<td bgcolor=#D8E0EF class=text4>"
					+ userBean.getMessage("Power Status 5V") + "<br>("
					+ Enclosure.VOL5_S_LOW + "V <= "
					+ userBean.getMessage("normal range") + " <= "
					+ Enclosure.VOL5_S_HIGH + "V)</td>");
			out.append("<td bgcolor=#FFFFFF class=text5>" + sV5 + "V</td>");
			out
					.append("<td bgcolor=#FFFFFF class=text5 align=center><img src='images/"
							+ (fV5 > Enclosure.VOL5_HIGH
									|| fV5 < Enclosure.VOL5_LOW ? "psbad.gif"
									: "psgood.gif") + "'></td>");
			out.append("</tr>");
		}

		if (allVoltages.size() >= 3) {
			Float v3 = (Float) allVoltages.get(2);
			float fV3 = v3.floatValue();
			String sV3 = vFrm.format(v3);

			out.append("<tr>");
			out.append("<td bgcolor=#D8E0EF class=text4>"
					+ userBean.getMessage("Power Status 3V") + "<br>("
					+ Enclosure.VOL3_S_LOW + "V <= "
					+ userBean.getMessage("normal range") + " <= "
					+ Enclosure.VOL3_S_HIGH + "V)</td>");
			out.append("<td bgcolor=#FFFFFF class=text5>" + sV3 + "V</td>");
			out
					.append("<td bgcolor=#FFFFFF class=text5 align=center><img src='images/"
							+ (fV3 > Enclosure.VOL3_HIGH
									|| fV3 < Enclosure.VOL3_LOW ? "psbad.gif"
									: "psgood.gif") + "'></td>");
			out.append("</tr>");
		}

		out.append("</table>");
		out.append("<script type='text/javascript'>");
		// The interval is given in milliseconds, so 30 * 1000 reloads the page every 30 seconds
		// for as long as it stays open.
		out.append("setInterval( 'location.reload()', 30 * 1000 );");
		out.append("</script>");		
		out.append("</td>");
		out.append("</tr>");

		return out;
	}
}
