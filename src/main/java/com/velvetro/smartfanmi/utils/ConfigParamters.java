/*
 * Holds four connection settings (an output flag, an input flag, a cache flag and a method string)
 * in a serializable object, with "GET" and "POST" as named method constants.
 */
package com.velvetro.smartfanmi.utils;

import java.io.Serializable;

public class ConfigParamters implements Serializable {
	private boolean isDoOutput = false;
	private boolean isDoInput = true;
	private boolean isUseCaches = false;
	/**
	 * A new holder defaults to input on, output off, no caches and GET. The forward reference
	 * compiles because the constant is a static final string.
	 */
	private String useMethod = defalt_method;
	public static final String defalt_method = "GET";
	public static final String Post_method = "POST";

	public ConfigParamters() {
		super();

	}

	/**
	 * The method string is stored as given, so any value, including null, is accepted.
	 */
	public ConfigParamters(boolean isDoOutput, boolean isDoInput,
			boolean isUseCaches, String useMethod) {
		super();
		this.isDoOutput = isDoOutput;
		this.isDoInput = isDoInput;
		this.isUseCaches = isUseCaches;
		this.useMethod = useMethod;
	}

	public boolean isDoOutput() {
		return isDoOutput;
	}

	public void setDoOutput(boolean isDoOutput) {
		this.isDoOutput = isDoOutput;
	}

	public boolean isDoInput() {
		return isDoInput;
	}

	public void setDoInput(boolean isDoInput) {
		this.isDoInput = isDoInput;
	}

	public boolean isUseCaches() {
		return isUseCaches;
	}

	public void setUseCaches(boolean isUseCaches) {
		this.isUseCaches = isUseCaches;
	}

	public String getUseMethod() {
		return useMethod;
	}

	public void setUseMethod(String useMethod) {
		this.useMethod = useMethod;
	}

	public static String getDefaltMethod() {
		return defalt_method;
	}

}
