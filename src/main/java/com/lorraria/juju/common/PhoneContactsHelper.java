/*
 * Reads contacts from the phone's contacts provider and, when PhoneHelper reports a usable SIM
 * card, from the SIM card's content URI. getAllPhoneInfos is the only public entry. It calls
 * getAllLocalPhoneInfo, which appends the phone list and then the SIM list. It then keeps entries
 * with a name and a number that is eleven digits long after cleanup. Each reader catches its own
 * exceptions and returns whatever rows it collected, so callers always get a list, possibly empty,
 * and duplicates across the two sources are kept.
 */
package com.lorraria.juju.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.lorraria.juju.pojo.users.MobileContactInfo;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactsHelper {

    /**
     * Used only for its ContentResolver. Without contacts read permission the queries throw, and
     * the catch blocks turn that into an empty result.
     */
    private Context mContext;

    public PhoneContactsHelper(Context context){
        mContext=context;
    }

    /*
        获取手机联系人信息（姓名、号码、排序键）
         */
    private List<MobileContactInfo> getPhoneContacts() {
        List<MobileContactInfo> phoneInfos = new ArrayList<MobileContactInfo>();

        try {
            // The cursor reads below depend on this order: index 0 is the display name, 1 is the
            // number and 4 is the sort key.
            String[] PHONES_PROJECTION = new String[]{
                    ContactsContract.CommonDataKinds.Photo.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Photo.PHOTO_ID,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
            };
            ContentResolver resolver = mContext.getContentResolver();
            // 获取手机联系人
            Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
            // A null cursor skips the loop and returns the empty list.
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    //得到手机号码
                    String phoneNumber = phoneCursor.getString(1);
                    //当手机号码为空的或者为空字段 跳过当前循环
                    if (TextUtils.isEmpty(phoneNumber))
                        continue;
                    String contactName = phoneCursor.getString(0);
                    String sortKey = phoneCursor.getString(4);
                    // 将联系人信息添加到phoneInfos里面
                    MobileContactInfo info = new MobileContactInfo();
                    info.nickName = contactName;
                    info.mobile = phoneNumber;
                    info.sortKey = sortKey;
                    phoneInfos.add(info);
                }
                // The cursor is closed only after the loop ends normally. An exception inside the
                // loop jumps to the catch block instead.
                phoneCursor.close();

                return phoneInfos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on a null cursor or an exception. After an exception mid-loop, the rows added
        // before it are still returned.
        return phoneInfos;
    }

    /*
        在手机卡里面执行的操作和手机联系人是一样,
        唯一的区别：URI
     */
    private List<MobileContactInfo> getSIMContacts() {
        List<MobileContactInfo> phoneInfos = new ArrayList<MobileContactInfo>();
        try {
            boolean flag = PhoneHelper.isSimCardCanUse(mContext);
            if (flag) {
                // 获取sim卡联系人
                ContentResolver resolver = mContext.getContentResolver();
                String[] PHONES_PROJECTION = new String[]{
                        ContactsContract.CommonDataKinds.Photo.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Photo.PHOTO_ID,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
                };

                // SIM records are queried through this content URI with the same projection as the
                // phone contacts.
                Uri uri = Uri.parse("content://icc/adn");
                Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);
                if (phoneCursor != null) {
                    while (phoneCursor.moveToNext()) {

                        String phoneNumber = phoneCursor.getString(1);
                        //当手机号码为空的或者为空字段 跳过当前循环
                        if (TextUtils.isEmpty(phoneNumber))
                            continue;
                        //得到联系人名称
                        String contactName = phoneCursor.getString(0);

                        String sortKey = phoneCursor.getString(3);
                        MobileContactInfo info = new MobileContactInfo();
                        info.mobile = phoneNumber;
                        info.nickName = contactName;
                        info.sortKey = sortKey;
                        phoneInfos.add(info);
                    }

                    phoneCursor.close();
                    return phoneInfos;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return phoneInfos;
    }

    private List<MobileContactInfo> getAllLocalPhoneInfo() {
        List<MobileContactInfo> phoneInfos = new ArrayList<MobileContactInfo>();
        try {
            List<MobileContactInfo> phoneContacts = getPhoneContacts();
            List<MobileContactInfo> simContacts = getSIMContacts();
            // Both helpers return non-null lists, so these checks only skip empty ones. Phone
            // contacts always come before SIM contacts in the merged list.
            if (phoneContacts != null && phoneContacts.size() > 0) {
                phoneInfos.addAll(phoneContacts);
            }
            if (simContacts != null && simContacts.size() > 0) {
                phoneInfos.addAll(simContacts);
            }
            return phoneInfos;
        } catch (Exception e) {
            LogHelper.log(e.getMessage());
        }
        return phoneInfos;
    }

    public List<MobileContactInfo> getAllPhoneInfos(){
        List<MobileContactInfo> list = new ArrayList<MobileContactInfo>();
        List<MobileContactInfo> phoneInfoList = getAllLocalPhoneInfo();
        if (phoneInfoList != null && phoneInfoList.size() > 0) {
            for (MobileContactInfo item : phoneInfoList) {
                if (item != null) {
                    String phone = item.mobile;
                    // Entries missing either a number or a name are dropped before any number
                    // cleanup.
                    if (phone != null && !phone.isEmpty()
                            && item.nickName != null && !item.nickName.isEmpty()) {
                        //去掉空格符和减号
                        phone = phone.replaceAll(" ", "").replaceAll("-", "");
                        //去掉+86
                        if (phone.startsWith("+86")) {
                            // For example, "+86 123-4567-8901" loses spaces and hyphens to become
                            // "+8612345678901", then this prefix to become "12345678901". At 11
                            // characters it is kept. Other characters such as brackets are not
                            // removed and make the length check fail.
                            phone = phone.substring(3);
                        }
                        //必须是11位手机号码
                        if (phone.length() == 11) {
                            String name = item.nickName;
                            // A new object is built rather than changing the merged entry,
                            // carrying the cleaned number with the original name and sort key.
                            MobileContactInfo mobileContactInfo = new MobileContactInfo();
                            mobileContactInfo.mobile = phone;
                            mobileContactInfo.nickName = name;
                            mobileContactInfo.sortKey = item.sortKey;
                            list.add(mobileContactInfo);
                        }
                    }
                }
            }
            // Empty when there were no contacts or none passed the filters.
            return list;
        }
        return list;
    }
}
