/*
 * Wraps one ServletRequest to read named parameters as strings or primitives, falling back to a
 * default. Each getter without a default delegates to its overload with an empty, zero or false
 * default. A missing parameter yields that default. A parse failure also yields the default and
 * stores the exception text in errorMsg, which successful calls never clear, so getErrorMsg
 * reports the latest failure.
 */
package com.alderia.servlet;

import javax.servlet.ServletRequest;

public class PMParameter {

	private ServletRequest req = null;

	public ServletRequest getRequestObj() {
		return req;
	}
	protected String errorMsg = null;

	public String getErrorMsg() {
		return this.errorMsg;
	}

	public PMParameter(ServletRequest req) {
		this.req = req;
	}

	public String getString(String name) {
		return getString(name, "");
	}

	public String getString(String name, String def) {
		try {
			// Must run before the request body or parameters are first read, or the container
			// keeps its earlier decoding; getString is the only getter that sets it.
			req.setCharacterEncoding("utf-8");
			String value = req.getParameter(name);
			if (value == null) {
				return def;
			}
			return value;
		} catch (Exception e) {
			errorMsg = e.toString();
			return def;
		}
	}

	public String getStrings(String name) {
		return getStrings(name, ',');
	}

	/**
	 * Joins every value given for the name, so "a", "b" and "c" with ',' give "a,b,c"; an absent
	 * name yields null rather than the default.
	 */
	public String getStrings(String name, char splitChar) {
		try {
			String[] values = req.getParameterValues(name);
			if (values == null) {
				return null;
			}
			StringBuffer value = new StringBuffer();
			value.append(values[0]);
			for (int i = 1; i < values.length; i++) {
				// Adding a char to a String concatenates, so this appends the separator and then
				// the value.
				value.append(splitChar + values[i]);
			}
			return value.toString();
		} catch (NullPointerException np_ex) {
			return null;
		} catch (Exception e) {
			errorMsg = e.toString();
			return null;
		}
	}

	public char getChar(String name) {
		return getChar(name, (char) 0);
	}

	public char getChar(String name, char def) {
		try {
			String value = req.getParameter(name);
			// Only a value of exactly one character counts: "x" gives 'x', while "" or "ab" give
			// the default.
			if (value == null || value.length() != 1) {
				return def;
			}
			return req.getParameter(name).charAt(0);
		} catch (Exception e) {
			errorMsg = e.toString();
			return def;
		}
	}

	public boolean getBoolean(String name) {
		return getBoolean(name, false);
	}

	public boolean getBoolean(String name, boolean def) {
		try {
			if (req.getParameter(name) == null) {
				return def;
			}
			// Yields true only for "true" in any letter case; any other present text gives false,
			// not the default, and sets no error.
			return new Boolean(req.getParameter(name)).booleanValue();
		} catch (Exception e) {
			errorMsg = e.toString();
			return def;
		}
	}

	public byte getByte(String name) {
		return getByte(name, (byte) 0);
	}

	public byte getByte(String name, byte def) {
		try {
			if (req.getParameter(name) == null) {
				return def;
			}
			// Values outside -128..127 or with non-digit text, such as "200" or "1.5", throw, so
			// the default is returned and errorMsg is set.
			return Byte.parseByte(req.getParameter(name));
		} catch (Exception e) {
			errorMsg = e.toString();
			return def;
		}

	}

	public short getShort(String name) {
		return getShort(name, (short) 0);
	}

	public short getShort(String name, short def) {
		try {
			if (req.getParameter(name) == null) {
				return def;
			}
			return Short.parseShort(req.getParameter(name));
		} catch (Exception e) {
			errorMsg = e.toString();
			return def;
		}
	}

	public int getInt(String name) {
		return getInt(name, 0);
	}

	public int getInt(String name, int def) {
		try {
			if (req.getParameter(name) == null) {
				return def;
			}
			// Text such as "12a" or "3000000000" fails to parse and falls back to the default.
			return Integer.parseInt(req.getParameter(name));
		} catch (Exception e) {
			errorMsg = e.toString();
			return def;
		}
	}

	public long getLong(String name) {
		return getLong(name, 0L);
	}

	public long getLong(String name, long def) {
		try {
			if (req.getParameter(name) == null) {
				return def;
			}
			return Long.parseLong(req.getParameter(name));
		} catch (Exception e) {
			errorMsg = e.toString();
			return def;
		}
	}

	public float getFloat(String name) {
		return getFloat(name, 0.0f);
	}

	public float getFloat(String name, float def) {
		try {
			if (req.getParameter(name) == null) {
				return def;
			}
			return Float.parseFloat(req.getParameter(name));
		} catch (Exception e) {
			errorMsg = e.toString();
			return def;
		}
	}

	public double getDouble(String name) {
		return getDouble(name, 0.0d);
	}

	public double getDouble(String name, double def) {
		try {
			if (req.getParameter(name) == null) {
				return def;
			}
			return Double.parseDouble(req.getParameter(name));
		} catch (Exception e) {
			errorMsg = e.toString();
			return def;
		}
	}
}
