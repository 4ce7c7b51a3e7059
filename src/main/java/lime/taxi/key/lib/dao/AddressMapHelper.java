/*
 * Keeps the ordered addresses of the main order form, keyed by single-character idents taken from
 * a string resource. The first ident holds the start address and each later ident holds a
 * destination. Entries sit in a HashMap, so their order comes only from each key's position in
 * idents, and every walk over them loops positions 1..n and looks each key up. Adding, deleting
 * and shrinking keep the keys contiguous from the first ident, then call recalcAllFlags so each
 * entry's flags match its position and the entry count.
 */
package lime.taxi.key.lib.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.taxiclient.webAPIv2.SerializedAddress;

public class AddressMapHelper {
    public static final String IDENT = "ident";
    private Map<String, AddressForMainForm> addressMap = new HashMap<>();
    /**
     * Each character of this resource string is one ident, so its length caps the number of
     * addresses.
     */
    private String idents = ClientApplication.getInstance().getResources().getString(R.string.adr_title_idents);

    public AddressMapHelper() {
        this(null);
    }

    /**
     * A null list gives the start entry plus one empty destination. A non-null list is loaded
     * through addAddress, stopping when either the list or the idents run out, so an empty list
     * leaves the map empty and extra items are dropped.
     */
    public AddressMapHelper(List<Address> initList) {

        addressMap.clear();

        if (initList == null) {

            // два новых
            addressMap.put(getNthIdent(1), new AddressForMainForm(Address.NULL_ADDRESS, Address.NULL_ADDRESS));
            addressMap.put(getNthIdent(2), new AddressForMainForm(Address.NULL_ADDRESS, Address.NULL_ADDRESS));

        } else {

            // вносим переданные НИ
            for (int findIdx = 1; findIdx <= idents.length() && findIdx <= initList.size(); findIdx++) {
                Address adr = initList.get(findIdx - 1);
                // Each item goes under the next free ident, and only its committed address is set,
                // so its edit address stays NULL_ADDRESS.
                AddressMapHelper.AddressForMainForm mAdr = addAddress();
                mAdr.setAddress(adr);
            }

        }

        recalcAllFlags();

    }

    public String getNthIdent(int n) {
        // Positions are 1-based, so n=1 gives the first character; n below 1 or above
        // idents.length() makes substring throw.
        return idents.substring(n - 1, n);
    }


    /**
     * Использовать после внесения изменений...
     */
    public void recalcAllFlags() {

        // Each present entry gets its position and the entry count; isLast relies on contiguous
        // keys, so with three entries only position 3 is last.
        for (int findIdx = 1; findIdx <= idents.length(); findIdx++) {

            String identToFind = getNthIdent(findIdx);

            AddressForMainForm adr = addressMap.get(identToFind);

            if (adr != null) {
                adr.recalcFlags(findIdx, addressMap.size());
            }

        }

    }

    public AddressForMainForm getAddressByIdent(String titleIdent) {
        return addressMap.get(titleIdent);
    }

    /**
     * Метод для внутреннего пользования в "ОТ"
     */
    public void setAddressFromCheckFailed(boolean checkFailed) {
        // Only the start entry is touched here; destinations get their flag from
        // checkAddressToAndSetCheckFailed.
        AddressMapHelper.AddressForMainForm adr = addressMap.get(getNthIdent(1));
        if (adr != null) {
            adr.checkFailed = checkFailed;
        }
    }

    /**
     * Проверяет на null адреса и устанавливает checkFailed (возвращает true, если есть хоть один такой)
     */
    public boolean checkAddressToAndSetCheckFailed() {
        boolean failed = false;

        // Starts at position 2, so the start address is never checked. A destination is flagged
        // when it is the NULL_ADDRESS object itself; for example, destinations [A, empty] are set
        // to false and true, and the method returns true.
        for (int findIdx = 2; findIdx <= idents.length(); findIdx++) {

            String identToFind = getNthIdent(findIdx);

            AddressForMainForm adr = addressMap.get(identToFind);


            if (adr != null) {

                if (adr.address == Address.NULL_ADDRESS) {
                    adr.checkFailed = true;
                } else {
                    adr.checkFailed = false;
                }
                failed = failed || adr.checkFailed;
            }

        }
        return failed;
    }

    public void setAddressByIdent(Address address, String titleIdent) {
        AddressMapHelper.AddressForMainForm adr = addressMap.get(titleIdent);
        if (adr != null) {
            // сбрасываем флаг
            adr.checkFailed = false;
            adr.address = address;
            // clone() is called on the argument, so the address must not be null.
            adr.addressEdit = adr.address.clone();
        }
    }

    public void setAddressEditByIdent(Address addressEdit, String titleIdent) {
        AddressMapHelper.AddressForMainForm adr = addressMap.get(titleIdent);
        if (adr != null) {
            // Only the edit address changes; the committed address and checkFailed stay as they
            // are.
            adr.addressEdit = addressEdit;
        }
    }

    public Address getAddressEditByIdent(String titleIdent) {
        AddressMapHelper.AddressForMainForm adr = addressMap.get(titleIdent);
        // An unknown ident yields NULL_ADDRESS rather than null.
        return adr != null ? adr.addressEdit : Address.NULL_ADDRESS;
    }

    /**
     * Добавление НИ
     */
    public AddressForMainForm addAddress() {
        AddressForMainForm form;
        // The new key is the ident after the current count: with two entries it goes under the
        // third ident. When the count already equals idents.length(), nothing is added and the
        // method returns null.
        int newNum = addressMap.size() + 1;
        if (newNum <= idents.length()) {
            form = new AddressForMainForm(Address.NULL_ADDRESS, Address.NULL_ADDRESS);
            addressMap.put(getNthIdent(newNum), form);
            recalcAllFlags();
        } else {
            form = null;
        }
        return form;
    }

    public void deleteAddress(String ident) {
        addressMap.remove(ident);
        // Removal leaves a gap that reordering closes: deleting the second of three entries moves
        // the third to the second ident.
        reorderAddressMap();
    }

    /**
     * Удаляет все NULL адреса, кроме "ОТ"
     */
    public void shrinkAddressMap() {

        Map<String, AddressForMainForm> newMap = new HashMap<>();
        // The start entry is carried over as it is, even when empty.
        newMap.put(getNthIdent(1), addressMap.get(getNthIdent(1)));             // ОТ

        int insIdx = 2;
        // The loop runs to the map size, which reaches every entry while the keys are contiguous.
        // Non-empty destinations are packed under consecutive idents, so [A, empty, B] becomes [A,
        // B].
        for (int findIdx = 2; findIdx <= addressMap.size(); findIdx++) {

            String identToFind = getNthIdent(findIdx);
            String identToInsert = getNthIdent(insIdx);
            AddressForMainForm adr = addressMap.get(identToFind);
            if (adr != null && adr.address != Address.NULL_ADDRESS) {
                newMap.put(identToInsert, adr);
                insIdx++;
            }

        }

        // всегда должен быть хотя бы один "ДО"
        if (newMap.size() == 1) {
            newMap.put(getNthIdent(2), new AddressForMainForm(Address.NULL_ADDRESS, Address.NULL_ADDRESS));
        }

        // The field now points to a new map, so a map taken earlier from getAddressMap no longer
        // sees later changes.
        addressMap = newMap;

        recalcAllFlags();
    }

    /**
     * Переставляет все оставшиеся адреса, сохраняя их порядок
     */
    protected void reorderAddressMap() {

        Map<String, AddressForMainForm> newMap = new HashMap<>();

        int insIdx = 1;
        // Copies each present entry to the next free position in ident order, closing any gaps.
        for (int findIdx = 1; findIdx <= idents.length(); findIdx++) {

            String identToFind = getNthIdent(findIdx);
            String identToInsert = getNthIdent(insIdx);
            AddressForMainForm adr = addressMap.get(identToFind);
            if (adr != null) {
                newMap.put(identToInsert, adr);
                insIdx++;
            }
        }

        addressMap = newMap;

        recalcAllFlags();
    }

    public Address getAddressFrom() {
        String ident = getNthIdent(1);
        // Expects an entry under the first ident; otherwise get returns null and the field access
        // throws.
        return addressMap.get(ident).address;
    }

    public void setAddressFrom(Address ar) {
        String ident = getNthIdent(1);
        setAddressByIdent(ar, ident);
    }

    public Address getAddressFromEdit() {
        String ident = getNthIdent(1);
        return addressMap.get(ident).addressEdit;
    }

    public void setAddressFromEdit(Address ar) {
        String ident = getNthIdent(1);
        setAddressEditByIdent(ar, ident);
    }

    /**
     * Первый "ДО" (все Edits)
     */
    private AddressForMainForm getAddressFirstToWithEdit() {
        for (int findIdx = 2; findIdx <= idents.length(); findIdx++) {

            String identToFind = getNthIdent(findIdx);

            AddressForMainForm adr = addressMap.get(identToFind);
            if (adr != null && adr.address != Address.NULL_ADDRESS) {
                return adr;
            }

        }
        // When no destination is set, the method returns a fresh empty entry that is not stored in
        // the map.
        return new AddressForMainForm(Address.NULL_ADDRESS, Address.NULL_ADDRESS);
    }

    /**
     * Первый "ДО" (только значения)
     */
    public Address getAddressFirstTo() {
        return getAddressFirstToWithEdit().address;
    }

    public List<SerializedAddress> getAddressListSerializable() {

        List<SerializedAddress> list = new ArrayList<SerializedAddress>();

        for (int findIdx = 1; findIdx <= idents.length(); findIdx++) {

            String identToFind = getNthIdent(findIdx);

            AddressForMainForm adr = addressMap.get(identToFind);
            if (adr != null) {
                // Entries come in ident order, and empty ones are included.
                list.add(adr.address.getSerializedAddress());
            }
        }

        return list;
    }


    /**
     * Возвращает список адресов по порядку (значения)
     */
    public List<Address> getAddressList() {
        List<Address> list = new ArrayList<Address>();

        for (int findIdx = 1; findIdx <= idents.length(); findIdx++) {

            String identToFind = getNthIdent(findIdx);

            AddressForMainForm adr = addressMap.get(identToFind);
            if (adr != null) {
                list.add(adr.address);
            }
        }

        return list;
    }

    public Map<String, AddressForMainForm> getAddressMap() {
        // Returns the internal map itself; changes made through it bypass recalcAllFlags.
        return addressMap;
    }

    /**
     * One form row, holding a committed address, an edit address and display flags; the helper
     * writes its package-visible fields directly.
     */
    public static class AddressForMainForm {

        Address address;    // адрес
        Address addressEdit;    // адрес редактирования (чтоб кнопку Сброс имело значение, куда возвращаться)
        boolean checkFailed = false;
        boolean noDelete = true;
        boolean isFirst = false;
        boolean isLast = false;

        public AddressForMainForm(Address address, Address addressEdit) {
            this.address = address;
            this.addressEdit = addressEdit;
        }

        /**
         * Хелпер для View для пересчёта признаков для отображения
         */
        public void recalcFlags(int index, int length) {
            // With three entries, index 1 is first and undeletable, index 2 can be deleted, and
            // index 3 is last; with two entries, both are undeletable.
            isFirst = index == 1;
            isLast = index == length;
            // "ОТ" или все остальные только если их 2
            noDelete = isFirst || length < 3;
        }

        public String getFirstLine(Context ctx) {
            return address == Address.NULL_ADDRESS ? ctx.getString(R.string.address_not_specified) : address.getFirstLine();
        }

        public String getSecondLine(Context ctx, boolean isRequiredTo) {
            // The hint replaces the second line only for an empty destination that is not
            // required.
            return address == Address.NULL_ADDRESS && !isFirst && !isRequiredTo ? ctx.getString(R.string.frmmain_addrto_hint) : address.getSecondLine();
        }

        public Address getAddress() {
            return address;
        }

        public void setAddress(Address address) {
            this.address = address;
        }

        public Address getAddressEdit() {
            return addressEdit;
        }

        public void setAddressEdit(Address addressEdit) {
            this.addressEdit = addressEdit;
        }

        public boolean isCheckFailed() {
            return checkFailed;
        }

        public void setCheckFailed(boolean checkFailed) {
            this.checkFailed = checkFailed;
        }

        public boolean isNoDelete() {
            return noDelete;
        }

        public void setNoDelete(boolean noDelete) {
            this.noDelete = noDelete;
        }

        public boolean isFirst() {
            return isFirst;
        }

        public void setFirst(boolean first) {
            isFirst = first;
        }

        public boolean isLast() {
            return isLast;
        }

        public void setLast(boolean last) {
            isLast = last;
        }

    }

}
