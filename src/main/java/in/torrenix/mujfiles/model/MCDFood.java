/*
 * Holds four meal menus, each a LinkedHashMap from Integer to item text, so iteration keeps
 * insertion order. All four start empty.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.LinkedHashMap;

@IgnoreExtraProperties
public class MCDFood {
    public HashMap<Integer, String> breakfastMenu = new LinkedHashMap<>(),
            lunchMenu = new LinkedHashMap<>(), hightTeaMenu = new LinkedHashMap<>(),
            dinnerMenu = new LinkedHashMap<>();
}
