/*
 * Turns a layout's root view into its typed binding object, and translates between tag strings,
 * layout resource ids and binding variable ids. getDataBinder first maps an R.layout id through a
 * static table to a dense code from 1 to 50. A switch on that code then checks the root view's tag
 * against the one tag string accepted for that layout, and only then builds the matching binding
 * class. getLayoutId and convertBrIdToString read reverse tables kept in nested holder classes
 * that are filled on first use. collectDependencies returns the mappers of seven library modules
 * to be used alongside this one.
 */
package com.sydelor.btprint;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sydelor.btprint.databinding.ActionbarBackTitleNormalBindingImpl;
import com.sydelor.btprint.databinding.ActionbarBackTitleToolBindingImpl;
import com.sydelor.btprint.databinding.ActionbarCustomBindingImpl;
import com.sydelor.btprint.databinding.ActivityAbout3rBindingImpl;
import com.sydelor.btprint.databinding.ActivityAboutBindingImpl;
import com.sydelor.btprint.databinding.ActivityBluetoothDeviceManager3rBindingImpl;
import com.sydelor.btprint.databinding.ActivityBluetoothDeviceManagerBindingImpl;
import com.sydelor.btprint.databinding.ActivityCurrentVersionBindingImpl;
import com.sydelor.btprint.databinding.ActivityMain3rBindingImpl;
import com.sydelor.btprint.databinding.ActivityMainBindingImpl;
import com.sydelor.btprint.databinding.ActivityMainJxBindingImpl;
import com.sydelor.btprint.databinding.ActivityOtaBindingImpl;
import com.sydelor.btprint.databinding.ActivityOtaNewBindingImpl;
import com.sydelor.btprint.databinding.ActivityPdfViewBindingImpl;
import com.sydelor.btprint.databinding.ActivityPrintFilePreview3rBindingImpl;
import com.sydelor.btprint.databinding.ActivityPrintFilePreviewBindingImpl;
import com.sydelor.btprint.databinding.ActivityPrintPicBindingImpl;
import com.sydelor.btprint.databinding.ActivityPrintPicturePreview3rBindingImpl;
import com.sydelor.btprint.databinding.ActivityPrintPicturePreviewBindingImpl;
import com.sydelor.btprint.databinding.ActivityPrintWordPreview3rBindingImpl;
import com.sydelor.btprint.databinding.ActivityPrintWordPreviewBindingImpl;
import com.sydelor.btprint.databinding.ActivityPrintWordPreviewOnlineBindingImpl;
import com.sydelor.btprint.databinding.ActivityScanBindingImpl;
import com.sydelor.btprint.databinding.ActivitySearchBindingImpl;
import com.sydelor.btprint.databinding.ActivitySetting3rBindingImpl;
import com.sydelor.btprint.databinding.ActivitySplash3rBindingImpl;
import com.sydelor.btprint.databinding.ActivitySplashBindingImpl;
import com.sydelor.btprint.databinding.ActivitySuppliesBindingImpl;
import com.sydelor.btprint.databinding.ActivityTabPrintFileBindingImpl;
import com.sydelor.btprint.databinding.ActivityTabPrintFileHistroryBindingImpl;
import com.sydelor.btprint.databinding.ActivityTreeFilePicker3rBindingImpl;
import com.sydelor.btprint.databinding.ActivityTreeFilePickerBindingImpl;
import com.sydelor.btprint.databinding.ActivityWebView3rBindingImpl;
import com.sydelor.btprint.databinding.ActivityWebViewBindingImpl;
import com.sydelor.btprint.databinding.AdaterImagePickerBindingImpl;
import com.sydelor.btprint.databinding.DialogMainRightBindingImpl;
import com.sydelor.btprint.databinding.FragmentAllFileListBindingImpl;
import com.sydelor.btprint.databinding.FragmentExcelFileListBindingImpl;
import com.sydelor.btprint.databinding.FragmentPageTypeDialogBindingImpl;
import com.sydelor.btprint.databinding.FragmentPdfFileListBindingImpl;
import com.sydelor.btprint.databinding.FragmentPictureList3rBindingImpl;
import com.sydelor.btprint.databinding.FragmentPictureListBindingImpl;
import com.sydelor.btprint.databinding.FragmentPictureListNewBindingImpl;
import com.sydelor.btprint.databinding.FragmentWordFileListBindingImpl;
import com.sydelor.btprint.databinding.HeaderBluetoothDeviceManagerBindingImpl;
import com.sydelor.btprint.databinding.HeaderPrintPreviewBindingImpl;
import com.sydelor.btprint.databinding.ItemAdaterDeviceManagerBindingImpl;
import com.sydelor.btprint.databinding.LayoutMainContentBindingImpl;
import com.sydelor.btprint.databinding.LayoutMainLeftBindingImpl;
import com.sydelor.btprint.databinding.LayoutMainTitleRightBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All state is static and filled in static initializers, so instances carry no fields and any
 * number can be created. The code constants, INTERNAL_LAYOUT_ID_LOOKUP, the switch cases in
 * getDataBinder and InnerLayoutIdLookup must all list the same fifty layouts for a
 * tag-to-id-to-binding round trip to work.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Codes run from 1 to 50 with no gaps and no zero. Zero is kept free to mean "not in the table",
   * because SparseIntArray.get returns 0 for a missing key and getDataBinder treats only codes
   * above 0 as known.
   */
  private static final int LAYOUT_ACTIONBARBACKTITLENORMAL = 1;

  private static final int LAYOUT_ACTIONBARBACKTITLETOOL = 2;

  private static final int LAYOUT_ACTIONBARCUSTOM = 3;

  private static final int LAYOUT_ACTIVITYABOUT = 4;

  private static final int LAYOUT_ACTIVITYABOUT3R = 5;

  private static final int LAYOUT_ACTIVITYBLUETOOTHDEVICEMANAGER = 6;

  private static final int LAYOUT_ACTIVITYBLUETOOTHDEVICEMANAGER3R = 7;

  private static final int LAYOUT_ACTIVITYCURRENTVERSION = 8;

  private static final int LAYOUT_ACTIVITYMAIN = 9;

  private static final int LAYOUT_ACTIVITYMAIN3R = 10;

  private static final int LAYOUT_ACTIVITYMAINJX = 11;

  private static final int LAYOUT_ACTIVITYOTA = 12;

  private static final int LAYOUT_ACTIVITYOTANEW = 13;

  private static final int LAYOUT_ACTIVITYPDFVIEW = 14;

  private static final int LAYOUT_ACTIVITYPRINTFILEPREVIEW = 15;

  private static final int LAYOUT_ACTIVITYPRINTFILEPREVIEW3R = 16;

  private static final int LAYOUT_ACTIVITYPRINTPIC = 17;

  private static final int LAYOUT_ACTIVITYPRINTPICTUREPREVIEW = 18;

  private static final int LAYOUT_ACTIVITYPRINTPICTUREPREVIEW3R = 19;

  private static final int LAYOUT_ACTIVITYPRINTWORDPREVIEW = 20;

  private static final int LAYOUT_ACTIVITYPRINTWORDPREVIEW3R = 21;

  private static final int LAYOUT_ACTIVITYPRINTWORDPREVIEWONLINE = 22;

  private static final int LAYOUT_ACTIVITYSCAN = 23;

  private static final int LAYOUT_ACTIVITYSEARCH = 24;

  private static final int LAYOUT_ACTIVITYSETTING3R = 25;

  private static final int LAYOUT_ACTIVITYSPLASH = 26;

  private static final int LAYOUT_ACTIVITYSPLASH3R = 27;

  private static final int LAYOUT_ACTIVITYSUPPLIES = 28;

  private static final int LAYOUT_ACTIVITYTABPRINTFILE = 29;

  private static final int LAYOUT_ACTIVITYTABPRINTFILEHISTRORY = 30;

  private static final int LAYOUT_ACTIVITYTREEFILEPICKER = 31;

  private static final int LAYOUT_ACTIVITYTREEFILEPICKER3R = 32;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 33;

  private static final int LAYOUT_ACTIVITYWEBVIEW3R = 34;

  private static final int LAYOUT_ADATERIMAGEPICKER = 35;

  private static final int LAYOUT_DIALOGMAINRIGHT = 36;

  private static final int LAYOUT_FRAGMENTALLFILELIST = 37;

  private static final int LAYOUT_FRAGMENTEXCELFILELIST = 38;

  private static final int LAYOUT_FRAGMENTPAGETYPEDIALOG = 39;

  private static final int LAYOUT_FRAGMENTPDFFILELIST = 40;

  private static final int LAYOUT_FRAGMENTPICTURELIST = 41;

  private static final int LAYOUT_FRAGMENTPICTURELIST3R = 42;

  private static final int LAYOUT_FRAGMENTPICTURELISTNEW = 43;

  private static final int LAYOUT_FRAGMENTWORDFILELIST = 44;

  private static final int LAYOUT_HEADERBLUETOOTHDEVICEMANAGER = 45;

  private static final int LAYOUT_HEADERPRINTPREVIEW = 46;

  private static final int LAYOUT_ITEMADATERDEVICEMANAGER = 47;

  private static final int LAYOUT_LAYOUTMAINCONTENT = 48;

  private static final int LAYOUT_LAYOUTMAINLEFT = 49;

  private static final int LAYOUT_LAYOUTMAINTITLERIGHT = 50;

  /**
   * Maps each R.layout id to its code. The initial capacity of 50 matches the number of put calls
   * in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(50);

  static {
    // Runs once when the class loads, so the table is complete before any getDataBinder call reads
    // it. Adding a layout needs a new code constant, a put here, a case in the switch, an entry in
    // InnerLayoutIdLookup and the binding import, all using the same name.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.actionbar_back_title_normal, LAYOUT_ACTIONBARBACKTITLENORMAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.actionbar_back_title_tool, LAYOUT_ACTIONBARBACKTITLETOOL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.actionbar_custom, LAYOUT_ACTIONBARCUSTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_about_3r, LAYOUT_ACTIVITYABOUT3R);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_bluetooth_device_manager, LAYOUT_ACTIVITYBLUETOOTHDEVICEMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_bluetooth_device_manager_3r, LAYOUT_ACTIVITYBLUETOOTHDEVICEMANAGER3R);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_current_version, LAYOUT_ACTIVITYCURRENTVERSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_main_3r, LAYOUT_ACTIVITYMAIN3R);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_main_jx, LAYOUT_ACTIVITYMAINJX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_ota, LAYOUT_ACTIVITYOTA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_ota_new, LAYOUT_ACTIVITYOTANEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_pdf_view, LAYOUT_ACTIVITYPDFVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_print_file_preview, LAYOUT_ACTIVITYPRINTFILEPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_print_file_preview_3r, LAYOUT_ACTIVITYPRINTFILEPREVIEW3R);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_print_pic, LAYOUT_ACTIVITYPRINTPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_print_picture_preview, LAYOUT_ACTIVITYPRINTPICTUREPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_print_picture_preview_3r, LAYOUT_ACTIVITYPRINTPICTUREPREVIEW3R);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_print_word_preview, LAYOUT_ACTIVITYPRINTWORDPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_print_word_preview_3r, LAYOUT_ACTIVITYPRINTWORDPREVIEW3R);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_print_word_preview_online, LAYOUT_ACTIVITYPRINTWORDPREVIEWONLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_scan, LAYOUT_ACTIVITYSCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_search, LAYOUT_ACTIVITYSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_setting_3r, LAYOUT_ACTIVITYSETTING3R);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_splash_3r, LAYOUT_ACTIVITYSPLASH3R);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_supplies, LAYOUT_ACTIVITYSUPPLIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_tab_print_file, LAYOUT_ACTIVITYTABPRINTFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_tab_print_file_histrory, LAYOUT_ACTIVITYTABPRINTFILEHISTRORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_tree_file_picker, LAYOUT_ACTIVITYTREEFILEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_tree_file_picker_3r, LAYOUT_ACTIVITYTREEFILEPICKER3R);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_web_view, LAYOUT_ACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.activity_web_view_3r, LAYOUT_ACTIVITYWEBVIEW3R);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.adater_image_picker, LAYOUT_ADATERIMAGEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.dialog_main_right, LAYOUT_DIALOGMAINRIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.fragment_all_file_list, LAYOUT_FRAGMENTALLFILELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.fragment_excel_file_list, LAYOUT_FRAGMENTEXCELFILELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.fragment_page_type_dialog, LAYOUT_FRAGMENTPAGETYPEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.fragment_pdf_file_list, LAYOUT_FRAGMENTPDFFILELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.fragment_picture_list, LAYOUT_FRAGMENTPICTURELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.fragment_picture_list_3r, LAYOUT_FRAGMENTPICTURELIST3R);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.fragment_picture_list_new, LAYOUT_FRAGMENTPICTURELISTNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.fragment_word_file_list, LAYOUT_FRAGMENTWORDFILELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.header_bluetooth_device_manager, LAYOUT_HEADERBLUETOOTHDEVICEMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.header_print_preview, LAYOUT_HEADERPRINTPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.item_adater_device_manager, LAYOUT_ITEMADATERDEVICEMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.layout_main_content, LAYOUT_LAYOUTMAINCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.layout_main_left, LAYOUT_LAYOUTMAINLEFT);
    // Last of the fifty puts. A new layout would take code 51 and needs its own put here, or
    // getDataBinder returns null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sydelor.btprint.R.layout.layout_main_title_right, LAYOUT_LAYOUTMAINTITLERIGHT);
  }

  /**
   * Builds the binding for a layout with a single root view. For example, with
   * R.layout.activity_main the table gives 9 (LAYOUT_ACTIVITYMAIN), the view's tag must then be
   * exactly "layout/activity_main_0", and an ActivityMainBindingImpl wrapping the component and
   * view is returned. An id missing from the table returns null without reading the tag, while a
   * known id with a missing or wrong tag throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id not in the table comes back as SparseIntArray's default of 0, which fails the next
    // check and leads straight to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the id is known, so views of layouts outside the table are never
      // required to carry one.
      final Object tag = view.getTag();
      // A known layout whose root has no tag throws RuntimeException instead of returning null.
      // Callers can therefore tell an untagged root apart from a layout this mapper does not know.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a new binding or throws, so no case falls through into the next.
      // Every code the table can produce (1 to 50) has a case here.
      switch(localizedLayoutId) {
        // The accepted tag is "layout/" plus the layout name plus "_0". It is the same string that
        // InnerLayoutIdLookup maps back to this layout's id.
        case  LAYOUT_ACTIONBARBACKTITLENORMAL: {
          // The literal is the receiver of equals, so the check works for any Object tag: a tag of
          // another type, or another string, simply compares unequal and reaches the throw.
          if ("layout/actionbar_back_title_normal_0".equals(tag)) {
            return new ActionbarBackTitleNormalBindingImpl(component, view);
          }
          // The message includes the received tag, so a root inflated from a different layout but
          // passed with this id can be identified from the exception alone.
          throw new IllegalArgumentException("The tag for actionbar_back_title_normal is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIONBARBACKTITLETOOL: {
          if ("layout/actionbar_back_title_tool_0".equals(tag)) {
            return new ActionbarBackTitleToolBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for actionbar_back_title_tool is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIONBARCUSTOM: {
          if ("layout/actionbar_custom_0".equals(tag)) {
            return new ActionbarCustomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for actionbar_custom is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYABOUT: {
          if ("layout/activity_about_0".equals(tag)) {
            return new ActivityAboutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        // The _3r layout has its own code, 5, and its own tag. A view tagged
        // "layout/activity_about_0" passed with activity_about_3r's id is rejected here, even
        // though the names differ only by the suffix.
        case  LAYOUT_ACTIVITYABOUT3R: {
          if ("layout/activity_about_3r_0".equals(tag)) {
            return new ActivityAbout3rBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_about_3r is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBLUETOOTHDEVICEMANAGER: {
          if ("layout/activity_bluetooth_device_manager_0".equals(tag)) {
            return new ActivityBluetoothDeviceManagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bluetooth_device_manager is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBLUETOOTHDEVICEMANAGER3R: {
          if ("layout/activity_bluetooth_device_manager_3r_0".equals(tag)) {
            return new ActivityBluetoothDeviceManager3rBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bluetooth_device_manager_3r is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCURRENTVERSION: {
          if ("layout/activity_current_version_0".equals(tag)) {
            return new ActivityCurrentVersionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_current_version is invalid. Received: " + tag);
        }
        // activity_main, activity_main_3r and activity_main_jx hold codes 9, 10 and 11. Each case
        // accepts only its own tag and builds only its own binding class.
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN3R: {
          if ("layout/activity_main_3r_0".equals(tag)) {
            return new ActivityMain3rBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main_3r is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAINJX: {
          if ("layout/activity_main_jx_0".equals(tag)) {
            return new ActivityMainJxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main_jx is invalid. Received: " + tag);
        }
        // activity_ota (code 12) and activity_ota_new (code 13) are separate entries with separate
        // binding classes. A root inflated from one cannot be bound as the other.
        case  LAYOUT_ACTIVITYOTA: {
          if ("layout/activity_ota_0".equals(tag)) {
            return new ActivityOtaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ota is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOTANEW: {
          if ("layout/activity_ota_new_0".equals(tag)) {
            return new ActivityOtaNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ota_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPDFVIEW: {
          if ("layout/activity_pdf_view_0".equals(tag)) {
            return new ActivityPdfViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pdf_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRINTFILEPREVIEW: {
          if ("layout/activity_print_file_preview_0".equals(tag)) {
            return new ActivityPrintFilePreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_print_file_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRINTFILEPREVIEW3R: {
          if ("layout/activity_print_file_preview_3r_0".equals(tag)) {
            return new ActivityPrintFilePreview3rBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_print_file_preview_3r is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRINTPIC: {
          if ("layout/activity_print_pic_0".equals(tag)) {
            return new ActivityPrintPicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_print_pic is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRINTPICTUREPREVIEW: {
          if ("layout/activity_print_picture_preview_0".equals(tag)) {
            return new ActivityPrintPicturePreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_print_picture_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRINTPICTUREPREVIEW3R: {
          if ("layout/activity_print_picture_preview_3r_0".equals(tag)) {
            return new ActivityPrintPicturePreview3rBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_print_picture_preview_3r is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRINTWORDPREVIEW: {
          if ("layout/activity_print_word_preview_0".equals(tag)) {
            return new ActivityPrintWordPreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_print_word_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRINTWORDPREVIEW3R: {
          if ("layout/activity_print_word_preview_3r_0".equals(tag)) {
            return new ActivityPrintWordPreview3rBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_print_word_preview_3r is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRINTWORDPREVIEWONLINE: {
          if ("layout/activity_print_word_preview_online_0".equals(tag)) {
            return new ActivityPrintWordPreviewOnlineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_print_word_preview_online is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCAN: {
          if ("layout/activity_scan_0".equals(tag)) {
            return new ActivityScanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_scan is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEARCH: {
          if ("layout/activity_search_0".equals(tag)) {
            return new ActivitySearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING3R: {
          if ("layout/activity_setting_3r_0".equals(tag)) {
            return new ActivitySetting3rBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting_3r is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH3R: {
          if ("layout/activity_splash_3r_0".equals(tag)) {
            return new ActivitySplash3rBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash_3r is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUPPLIES: {
          if ("layout/activity_supplies_0".equals(tag)) {
            return new ActivitySuppliesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_supplies is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTABPRINTFILE: {
          if ("layout/activity_tab_print_file_0".equals(tag)) {
            return new ActivityTabPrintFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tab_print_file is invalid. Received: " + tag);
        }
        // The comparison is character-exact. The string here, the key in InnerLayoutIdLookup and
        // the layout resource name must stay identical, spelling included, or this case throws for
        // a correctly inflated view.
        case  LAYOUT_ACTIVITYTABPRINTFILEHISTRORY: {
          if ("layout/activity_tab_print_file_histrory_0".equals(tag)) {
            return new ActivityTabPrintFileHistroryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tab_print_file_histrory is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTREEFILEPICKER: {
          if ("layout/activity_tree_file_picker_0".equals(tag)) {
            return new ActivityTreeFilePickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tree_file_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTREEFILEPICKER3R: {
          if ("layout/activity_tree_file_picker_3r_0".equals(tag)) {
            return new ActivityTreeFilePicker3rBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tree_file_picker_3r is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEW: {
          if ("layout/activity_web_view_0".equals(tag)) {
            return new ActivityWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEW3R: {
          if ("layout/activity_web_view_3r_0".equals(tag)) {
            return new ActivityWebView3rBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_view_3r is invalid. Received: " + tag);
        }
        case  LAYOUT_ADATERIMAGEPICKER: {
          if ("layout/adater_image_picker_0".equals(tag)) {
            return new AdaterImagePickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adater_image_picker is invalid. Received: " + tag);
        }
        // Dialog, fragment, header and item layouts go through the same single-view path as the
        // activity layouts. Only the root view passed in differs.
        case  LAYOUT_DIALOGMAINRIGHT: {
          if ("layout/dialog_main_right_0".equals(tag)) {
            return new DialogMainRightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_main_right is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTALLFILELIST: {
          if ("layout/fragment_all_file_list_0".equals(tag)) {
            return new FragmentAllFileListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_all_file_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXCELFILELIST: {
          if ("layout/fragment_excel_file_list_0".equals(tag)) {
            return new FragmentExcelFileListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_excel_file_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAGETYPEDIALOG: {
          if ("layout/fragment_page_type_dialog_0".equals(tag)) {
            return new FragmentPageTypeDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_page_type_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPDFFILELIST: {
          if ("layout/fragment_pdf_file_list_0".equals(tag)) {
            return new FragmentPdfFileListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pdf_file_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPICTURELIST: {
          if ("layout/fragment_picture_list_0".equals(tag)) {
            return new FragmentPictureListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_picture_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPICTURELIST3R: {
          if ("layout/fragment_picture_list_3r_0".equals(tag)) {
            return new FragmentPictureList3rBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_picture_list_3r is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPICTURELISTNEW: {
          if ("layout/fragment_picture_list_new_0".equals(tag)) {
            return new FragmentPictureListNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_picture_list_new is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWORDFILELIST: {
          if ("layout/fragment_word_file_list_0".equals(tag)) {
            return new FragmentWordFileListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_word_file_list is invalid. Received: " + tag);
        }
        case  LAYOUT_HEADERBLUETOOTHDEVICEMANAGER: {
          if ("layout/header_bluetooth_device_manager_0".equals(tag)) {
            return new HeaderBluetoothDeviceManagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for header_bluetooth_device_manager is invalid. Received: " + tag);
        }
        case  LAYOUT_HEADERPRINTPREVIEW: {
          if ("layout/header_print_preview_0".equals(tag)) {
            return new HeaderPrintPreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for header_print_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMADATERDEVICEMANAGER: {
          if ("layout/item_adater_device_manager_0".equals(tag)) {
            return new ItemAdaterDeviceManagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_adater_device_manager is invalid. Received: " + tag);
        }
        // Codes 48 to 50 are the highest in use. A layout added later needs a case here as well as
        // a constant and a table entry.
        case  LAYOUT_LAYOUTMAINCONTENT: {
          if ("layout/layout_main_content_0".equals(tag)) {
            return new LayoutMainContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_main_content is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMAINLEFT: {
          if ("layout/layout_main_left_0".equals(tag)) {
            return new LayoutMainLeftBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_main_left is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMAINTITLERIGHT: {
          if ("layout/layout_main_title_right_0".equals(tag)) {
            return new LayoutMainTitleRightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_main_title_right is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the table lookup gave 0, since every code the table holds has a case above
    // that returns or throws.
    return null;
  }

  /**
   * Overload that receives several root views and reads the tag from the first. An unknown id or a
   * null or empty array returns null, and a known id whose first view has no tag throws. A known
   * id whose first view is tagged also ends in null, because the switch below has no cases.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked first so that views[0] below is never read from a null or empty array; both cases
    // return null before the id is looked up.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same code lookup as the single-view overload: a result of 0 means the id is not one of the
    // fifty layouts.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout has a case in this switch, so control always leaves it and reaches the return
      // below.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root view's tag string to its R.layout id. For example,
   * "layout/activity_splash_0" returns R.layout.activity_splash, while a string with no entry,
   * such as "layout/activity_splash_1", returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before InnerLayoutIdLookup is touched, so it does not trigger that
    // holder's initialization.
    if (tag == null) {
      return 0;
    }
    // The first access here loads InnerLayoutIdLookup and runs its static block. Java runs a class
    // initializer once, even when several threads reach it together.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key gives null, which becomes 0, the same "no layout" value getDataBinder's table
    // uses. A present Integer is unboxed to the resource id.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding variable id back to its name. Only id 0 is registered, as "_all", so any other
   * id gets SparseArray's default of null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Reading sKeys here is what first loads InnerBrLookup and fills its one entry.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the mappers of seven library modules to be used alongside this one. Each call builds new
   * mapper instances and a new ArrayList, so a caller may keep or change the returned list without
   * affecting later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 7 matches the seven adds below. The order of the adds is the order of the returned
    // list.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    // The mapper from the data binding library's own base adapters module comes first.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.github.gzuliyujiang.dialog.DataBinderMapperImpl());
    result.add(new com.github.gzuliyujiang.wheelpicker.DataBinderMapperImpl());
    result.add(new com.github.gzuliyujiang.wheelview.DataBinderMapperImpl());
    result.add(new com.dalvevex.frame.DataBinderMapperImpl());
    result.add(new com.sevenheaven.segmentcontrol.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the variable-name table. Being a nested class, it is initialized only when
   * convertBrIdToString first reads sKeys.
   */
  private static class InnerBrLookup {
    /**
     * Sized for the single entry put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is named "_all"; no other variable id is registered by this mapper.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder for the tag-to-id map, used only by getLayoutId. Keeping it in a nested class delays
   * building the fifty-entry HashMap until the first non-null tag lookup.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Sized for the fifty tag strings put below, one per layout code.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(50);

    static {
      // Each key is the exact tag that getDataBinder checks, and each value is the R.layout id
      // that INTERNAL_LAYOUT_ID_LOOKUP maps to a code, so the two lookups round-trip. For example,
      // "layout/actionbar_custom_0" gives R.layout.actionbar_custom, that id gives code 3, and
      // case 3 accepts the same tag and builds ActionbarCustomBindingImpl.
      sKeys.put("layout/actionbar_back_title_normal_0", com.sydelor.btprint.R.layout.actionbar_back_title_normal);
      sKeys.put("layout/actionbar_back_title_tool_0", com.sydelor.btprint.R.layout.actionbar_back_title_tool);
      sKeys.put("layout/actionbar_custom_0", com.sydelor.btprint.R.layout.actionbar_custom);
      sKeys.put("layout/activity_about_0", com.sydelor.btprint.R.layout.activity_about);
      sKeys.put("layout/activity_about_3r_0", com.sydelor.btprint.R.layout.activity_about_3r);
      sKeys.put("layout/activity_bluetooth_device_manager_0", com.sydelor.btprint.R.layout.activity_bluetooth_device_manager);
      sKeys.put("layout/activity_bluetooth_device_manager_3r_0", com.sydelor.btprint.R.layout.activity_bluetooth_device_manager_3r);
      sKeys.put("layout/activity_current_version_0", com.sydelor.btprint.R.layout.activity_current_version);
      sKeys.put("layout/activity_main_0", com.sydelor.btprint.R.layout.activity_main);
      sKeys.put("layout/activity_main_3r_0", com.sydelor.btprint.R.layout.activity_main_3r);
      sKeys.put("layout/activity_main_jx_0", com.sydelor.btprint.R.layout.activity_main_jx);
      sKeys.put("layout/activity_ota_0", com.sydelor.btprint.R.layout.activity_ota);
      sKeys.put("layout/activity_ota_new_0", com.sydelor.btprint.R.layout.activity_ota_new);
      sKeys.put("layout/activity_pdf_view_0", com.sydelor.btprint.R.layout.activity_pdf_view);
      sKeys.put("layout/activity_print_file_preview_0", com.sydelor.btprint.R.layout.activity_print_file_preview);
      sKeys.put("layout/activity_print_file_preview_3r_0", com.sydelor.btprint.R.layout.activity_print_file_preview_3r);
      sKeys.put("layout/activity_print_pic_0", com.sydelor.btprint.R.layout.activity_print_pic);
      sKeys.put("layout/activity_print_picture_preview_0", com.sydelor.btprint.R.layout.activity_print_picture_preview);
      sKeys.put("layout/activity_print_picture_preview_3r_0", com.sydelor.btprint.R.layout.activity_print_picture_preview_3r);
      sKeys.put("layout/activity_print_word_preview_0", com.sydelor.btprint.R.layout.activity_print_word_preview);
      sKeys.put("layout/activity_print_word_preview_3r_0", com.sydelor.btprint.R.layout.activity_print_word_preview_3r);
      sKeys.put("layout/activity_print_word_preview_online_0", com.sydelor.btprint.R.layout.activity_print_word_preview_online);
      sKeys.put("layout/activity_scan_0", com.sydelor.btprint.R.layout.activity_scan);
      sKeys.put("layout/activity_search_0", com.sydelor.btprint.R.layout.activity_search);
      sKeys.put("layout/activity_setting_3r_0", com.sydelor.btprint.R.layout.activity_setting_3r);
      sKeys.put("layout/activity_splash_0", com.sydelor.btprint.R.layout.activity_splash);
      sKeys.put("layout/activity_splash_3r_0", com.sydelor.btprint.R.layout.activity_splash_3r);
      sKeys.put("layout/activity_supplies_0", com.sydelor.btprint.R.layout.activity_supplies);
      sKeys.put("layout/activity_tab_print_file_0", com.sydelor.btprint.R.layout.activity_tab_print_file);
      sKeys.put("layout/activity_tab_print_file_histrory_0", com.sydelor.btprint.R.layout.activity_tab_print_file_histrory);
      sKeys.put("layout/activity_tree_file_picker_0", com.sydelor.btprint.R.layout.activity_tree_file_picker);
      sKeys.put("layout/activity_tree_file_picker_3r_0", com.sydelor.btprint.R.layout.activity_tree_file_picker_3r);
      sKeys.put("layout/activity_web_view_0", com.sydelor.btprint.R.layout.activity_web_view);
      sKeys.put("layout/activity_web_view_3r_0", com.sydelor.btprint.R.layout.activity_web_view_3r);
      sKeys.put("layout/adater_image_picker_0", com.sydelor.btprint.R.layout.adater_image_picker);
      sKeys.put("layout/dialog_main_right_0", com.sydelor.btprint.R.layout.dialog_main_right);
      sKeys.put("layout/fragment_all_file_list_0", com.sydelor.btprint.R.layout.fragment_all_file_list);
      sKeys.put("layout/fragment_excel_file_list_0", com.sydelor.btprint.R.layout.fragment_excel_file_list);
      sKeys.put("layout/fragment_page_type_dialog_0", com.sydelor.btprint.R.layout.fragment_page_type_dialog);
      sKeys.put("layout/fragment_pdf_file_list_0", com.sydelor.btprint.R.layout.fragment_pdf_file_list);
      sKeys.put("layout/fragment_picture_list_0", com.sydelor.btprint.R.layout.fragment_picture_list);
      sKeys.put("layout/fragment_picture_list_3r_0", com.sydelor.btprint.R.layout.fragment_picture_list_3r);
      sKeys.put("layout/fragment_picture_list_new_0", com.sydelor.btprint.R.layout.fragment_picture_list_new);
      sKeys.put("layout/fragment_word_file_list_0", com.sydelor.btprint.R.layout.fragment_word_file_list);
      sKeys.put("layout/header_bluetooth_device_manager_0", com.sydelor.btprint.R.layout.header_bluetooth_device_manager);
      sKeys.put("layout/header_print_preview_0", com.sydelor.btprint.R.layout.header_print_preview);
      sKeys.put("layout/item_adater_device_manager_0", com.sydelor.btprint.R.layout.item_adater_device_manager);
      sKeys.put("layout/layout_main_content_0", com.sydelor.btprint.R.layout.layout_main_content);
      sKeys.put("layout/layout_main_left_0", com.sydelor.btprint.R.layout.layout_main_left);
      // Last of the fifty entries. A layout missing here makes getLayoutId return 0 for a tag that
      // getDataBinder would still accept.
      sKeys.put("layout/layout_main_title_right_0", com.sydelor.btprint.R.layout.layout_main_title_right);
    }
  }
}
