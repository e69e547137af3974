/*
 * Robolectric checks that the app's generated R ids agree with the resources it loads: manifest
 * attributes, id-to-name round trips, literal colour, string and integer values, drawable and raw
 * files, and the colours a theme resolves. setUp runs before every test and stores the application
 * and its Resources in fields that each test reads. The tests share no other state and can run in
 * any order.
 */
package com.galrezo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
  private static final String PACKAGE = "com.galrezo.mobile";
  private Application app;
  private Resources res;

  @Before
  public void setUp() {
    // Robolectric builds the application from the manifest for each test, so the fields are
    // refreshed every time.
    app = RuntimeEnvironment.getApplication();
    res = app.getResources();
  }

  @Test
  public void appStartsFromItsManifest() {
    ApplicationInfo info = app.getApplicationInfo();
    assertEquals(PACKAGE, app.getPackageName());
    // The label is resolved through the package manager, so it matches the app_name string checked
    // later.
    assertEquals("mobile", info.loadLabel(app.getPackageManager()).toString());
    assertEquals(R.mipmap.ic_launcher, info.icon);
    assertEquals(R.style.AppTheme, info.theme);
  }

  @Test
  public void everyFieldOfRResolvesByIdAndByName() throws Exception {
    int count = 0;
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getDeclaredFields()) {
        // R fields are static, so getInt(null) reads the id without an instance.
        int id = field.getInt(null);
        // Style fields use underscores where the style names use dots, so Theme_App_SplashScreen
        // must map back to Theme.App.SplashScreen before the name comparisons.
        String name = type == R.style.class ? field.getName().replace('_', '.') : field.getName();
        assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
        assertEquals(name, res.getResourceEntryName(id));
        assertEquals(PACKAGE, res.getResourcePackageName(id));
        assertEquals(id, res.getIdentifier(name, type.getSimpleName(), PACKAGE));
        count++;
      }
    }
    // Counts fields across every nested R class, so adding or removing any resource fails this
    // until the number is updated.
    assertEquals(68, count);
  }

  @Test
  public void valuesReadBack() {
    assertEquals(Color.parseColor("#023c69"), res.getColor(R.color.colorPrimary, null));
    assertEquals(Color.parseColor("#01223c"), res.getColor(R.color.colorPrimaryDark, null));
    assertEquals(Color.WHITE, res.getColor(R.color.iconBackground, null));
    assertEquals(Color.parseColor("#f2f2f2"), res.getColor(R.color.splashscreen_background, null));
    assertEquals("mobile", res.getString(R.string.app_name));
    assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
    assertEquals("false", res.getString(R.string.expo_splash_screen_status_bar_translucent));
    assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
  }

  @Test
  public void filesOpen() throws Exception {
    for (Class<?> type : new Class<?>[] {R.drawable.class, R.mipmap.class}) {
      for (Field field : type.getDeclaredFields()) {
        assertNotNull(field.getName(), res.getDrawable(field.getInt(null), null));
      }
    }
    for (Field field : R.raw.class.getDeclaredFields()) {
      try (InputStream in = res.openRawResource(field.getInt(null))) {
        assertNotNull(field.getName(), in);
      }
    }
    // Beyond opening, the keep file must decode as UTF-8 text containing an empty resources
    // element.
    try (InputStream in = res.openRawResource(R.raw.keep)) {
      assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<resources/>"));
    }
  }

  @Test
  public void themesApplyTheAppColours() {
    int[] attrs = {
      android.R.attr.colorPrimary, android.R.attr.colorPrimaryDark, android.R.attr.windowBackground
    };
    Resources.Theme theme = res.newTheme();
    theme.applyStyle(R.style.AppTheme, true);
    // Indices follow attrs: 0 is colorPrimary, 1 colorPrimaryDark, 2 windowBackground; the 0
    // default is returned when the theme leaves one unset.
    TypedArray a = theme.obtainStyledAttributes(attrs);
    assertEquals(res.getColor(R.color.colorPrimary, null), a.getColor(0, 0));
    assertEquals(res.getColor(R.color.colorPrimaryDark, null), a.getColor(1, 0));
    // The array is released once its values are read.
    a.recycle();

    Resources.Theme splash = res.newTheme();
    splash.applyStyle(R.style.Theme_App_SplashScreen, true);
    TypedArray s = splash.obtainStyledAttributes(attrs);
    assertEquals(res.getColor(R.color.colorPrimary, null), s.getColor(0, 0));
    // windowBackground is compared as a resource id because the splash theme must reference the
    // colour resource itself, not just an equal colour.
    assertEquals(R.color.splashscreen_background, s.getResourceId(2, 0));
    s.recycle();
  }

  @Test
  public void unknownIdsAndNamesAreRefused() {
    assertThrows(Resources.NotFoundException.class, () -> res.getString(0x7f11ffff));
    // getIdentifier returns 0 for an unknown name and also for a real name asked under the wrong
    // type.
    assertEquals(0, res.getIdentifier("missing", "string", PACKAGE));
    assertEquals(0, res.getIdentifier("app_name", "color", PACKAGE));
  }
}
