/*
 * Describes one configurable setting whose category decides how its value is held: as text in
 * valueString, as a chosen item at srcIndex in items, or as a number in valueInt. hasValue checks
 * the part that applies, selectSrcIndex picks an item by its 0 or 1 value, and getItem reads items
 * cyclically. Both constructors first set the same defaults, and the Parcel form round-trips every
 * field including the nested Item list.
 */
package git.my.camera.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class MySetting implements Parcelable {
    public int pid;
    public int uid;
    public String name;
    public String displayName;
    public String desc;
    public String regex;
    public String dialogTitle;
    public String dialogContent;
    public SettingType category;
    public boolean ability;
    public boolean enable;
    public String queryString;
    public int queryInt;

    /**
     * Final and created in both constructors, so it is never null for a built object; readList
     * appends to it.
     */
    public final ArrayList items;
    /**
     * -1 means no item chosen; hasValue accepts only 0 up to items.size() - 1.
     */
    public int srcIndex;
    public int dstIndex;
    public String valueString;
    public int valueInt;
    public int count;

    /**
     * pid is always 0 here; only category, uid, name and displayName come from arguments, and the
     * rest keep the defaults set first.
     */
    public MySetting(SettingType category, int uid, String name, String displayName) {
        this.pid = 0;
        this.uid = 0;
        this.name = "";
        this.displayName = "";
        this.desc = "";
        this.regex = "";
        this.dialogTitle = "";
        this.dialogContent = "";
        this.category = SettingType.GROUP;
        this.ability = true;
        this.enable = true;
        this.queryString = "";
        this.queryInt = -1;
        this.items = new ArrayList();
        this.srcIndex = -1;
        this.dstIndex = -1;
        this.valueString = "";
        this.valueInt = -1;
        this.count = 0;
        this.category = category;
        this.pid = 0;
        this.uid = uid;
        this.name = name;
        this.displayName = displayName;
    }

    /**
     * Wraps the index around the list: with 3 items, index 4 returns item 1; a negative index or
     * an empty list returns null.
     */
    public final Item getItem(int index) {
        if (index < 0 || this.items == null
                || this.items.isEmpty()) return null;
        return (Item) this.items.get(index % this.items.size());
    }

    public final boolean hasValue() {
        // TEXT and EDIT count as set when valueString is non-empty; TextUtils.isEmpty also treats
        // null as empty.
        if (category == SettingType.TEXT || category == SettingType.EDIT) {
            return !TextUtils.isEmpty(valueString);
        }
        // Choice categories need srcIndex inside the items list, so with 2 items only 0 and 1
        // pass.
        if (category == SettingType.OPTION || category == SettingType.SWITCH_VIEW
                || category == SettingType.SWITCH_MULTI) {
            if (items == null || items.isEmpty()) {
                return false;
            }
            return srcIndex > -1 && srcIndex < items.size();
        }
        // RANGE uses -1 in valueInt as unset, so a real value of -1 reads as no value.
        if (category == SettingType.RANGE) {
            return valueInt == -1 ? false : true;
        }
        // Any other category, including GROUP, always reports a value.
        return true;
    }

    /**
     * Sets srcIndex to the first item whose valueInt is 1 when enable is true, or 0 when false;
     * with items valued [2, 0, 1] and enable true the result is 2, and it is -1 when no item
     * matches or the list is empty.
     */
    public final void selectSrcIndex(boolean enable) {
        int i;
        if (items == null || items.isEmpty()) {
            i = -1;
        } else {
            i = -1;
            for (int c = 0; c < items.size(); c++) {
                Item item = (Item) items.get(c);
                if (item.valueInt == (enable ? 1 : 0)) {
                    i = c;
                    break;
                }
            }
        }
        srcIndex = i;
    }

    @Override
    public String toString() {
        return "MySetting{" +
                "category=" + category +
                ", pid=" + pid +
                ", uid=" + uid +
                ", name=" + name +
                ", displayName=" + displayName +
                ", desc=" + desc +
                ", regex=" + regex +
                ", dialogTitle=" + dialogTitle +
                ", dialogContent=" + dialogContent +
                ", ability=" + ability +
                ", enable=" + enable +
                ", queryString=" + queryString +
                ", queryInt=" + queryInt +
                ", items=" + Arrays.toString(items.toArray()) +
                ", srcIndex=" + srcIndex +
                ", dstIndex=" + dstIndex +
                ", valueString=" + valueString +
                ", valueInt=" + valueInt +
                ", count=" + count +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(category.value);
        parcel.writeInt(pid);
        parcel.writeInt(uid);
        parcel.writeString(name);
        parcel.writeString(displayName);
        parcel.writeString(desc);
        parcel.writeString(regex);
        parcel.writeString(dialogTitle);
        parcel.writeString(dialogContent);
        // Booleans go out as ints 1 or 0 and are read back as non-zero.
        parcel.writeInt(ability ? 1 : 0);
        parcel.writeInt(enable ? 1 : 0);
        parcel.writeString(queryString);
        parcel.writeInt(queryInt);
        // Each Item is written through its own writeToParcel; the reader must pass Item's class
        // loader to rebuild them.
        parcel.writeList(items);
        parcel.writeInt(srcIndex);
        parcel.writeInt(dstIndex);
        parcel.writeString(valueString);
        parcel.writeInt(valueInt);
        parcel.writeInt(count);
    }

    public static final Creator<MySetting> CREATOR = new ParcelableCreator(9);

    /**
     * Sets the same defaults as the other constructor, then overwrites them in writeToParcel
     * order.
     */
    public MySetting(Parcel parcel) {
        pid = 0;
        uid = 0;
        name = "";
        displayName = "";
        desc = "";
        regex = "";
        dialogTitle = "";
        dialogContent = "";
        category = SettingType.GROUP;
        ability = true;
        enable = true;
        queryString = "";
        queryInt = -1;
        items = new ArrayList();
        srcIndex = -1;
        dstIndex = -1;
        valueString = "";
        valueInt = -1;
        count = 0;
        category = SettingType.get(parcel.readInt());
        pid = parcel.readInt();
        uid = parcel.readInt();
        name = parcel.readString();
        displayName = parcel.readString();
        desc = parcel.readString();
        regex = parcel.readString();
        dialogTitle = parcel.readString();
        dialogContent = parcel.readString();
        ability = parcel.readInt() != 0;
        enable = parcel.readInt() != 0;
        queryString = parcel.readString();
        queryInt = parcel.readInt();
        parcel.readList(items, Item.class.getClassLoader());
        srcIndex = parcel.readInt();
        dstIndex = parcel.readInt();
        valueString = parcel.readString();
        valueInt = parcel.readInt();
        count = parcel.readInt();
    }

    /**
     * One choice in a setting's list; valueInt is what selectSrcIndex matches against.
     */
    public static class Item implements Parcelable {
        public String name;
        public String displayName;
        public String desc;
        public String valueString;
        public int valueInt;

        @Override
        public String toString() {
            return "Item{" +
                    "name=" + name +
                    ", displayName=" + displayName +
                    ", desc=" + desc +
                    ", valueString=" + valueString +
                    ", valueInt=" + valueInt +
                    '}';
        }

        public Item(int valueInt) {
            this.name = "";
            this.displayName = "";
            this.desc = "";
            this.valueString = "";
            this.valueInt = valueInt;
        }

        /**
         * displayName starts as "" and is then replaced by the argument.
         */
        public Item(String displayName, int valueInt) {
            this.name = "";
            this.displayName = "";
            this.desc = "";
            this.valueString = "";
            this.displayName = displayName;
            this.valueInt = valueInt;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(name);
            parcel.writeString(displayName);
            parcel.writeString(desc);
            parcel.writeString(valueString);
            parcel.writeInt(valueInt);
        }

        public static final Creator<Item> CREATOR = new SettingItemCreator();

        /**
         * valueInt defaults to -1 but is always overwritten by the value read last.
         */
        public Item(Parcel parcel) {
            name = "";
            displayName = "";
            desc = "";
            valueString = "";
            valueInt = -1;
            name = parcel.readString();
            displayName = parcel.readString();
            desc = parcel.readString();
            valueString = parcel.readString();
            valueInt = parcel.readInt();
        }
    }
}
