/*
 * Declares one operation: returning every preset scene style.
 */
package com.velvetro.smartfanmi.db;

import com.velvetro.smartfanmi.bean.PresetSceneStyle;

import java.util.List;

public interface PresetSceneStyleI {

	List<PresetSceneStyle> searchAllPresetSceneStyle();
	
}
