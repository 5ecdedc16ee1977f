/*
 * Makes one parameterized case per file ending in Binding.java in the databinding package's source
 * folder. Each case inflates that binding reflectively under the app theme and checks that the
 * root exists and has the type getRoot declares.
 */
package com.draveto.jizhang;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every view-binding class inflates its layout: each bound id is present with the view type the
 * binding casts to (bind() throws otherwise), custom views included.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BindingInflateTest {

    private static final String PACKAGE = "com.draveto.jizhang.databinding";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> bindings() {
        // The path is relative to the working directory, so the test must run from the module
        // root; list gives null when the folder is absent, and the assert below reports that.
        String[] files = new File("src/main/java/" + PACKAGE.replace('.', '/')).list();
        assertNotNull(files);
        // Sorted so the case order and names are stable between runs.
        Arrays.sort(files);
        List<Object[]> params = new ArrayList<>();
        for (String file : files) {
            if (file.endsWith("Binding.java")) {
                // Strips the extension, so FooBinding.java becomes FooBinding, which is used for
                // the case name and for Class.forName.
                params.add(new Object[]{file.substring(0, file.length() - ".java".length())});
            }
        }
        return params;
    }

    private final String name;

    public BindingInflateTest(String name) {
        this.name = name;
    }

    @Test
    public void inflates() throws Throwable {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        Class<?> type = Class.forName(PACKAGE + "." + name);
        ViewBinding binding;
        try {
            binding = (ViewBinding) type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
        } catch (InvocationTargetException e) {
            // Rethrows the real cause, so the report shows the failing view or id instead of the
            // reflection wrapper.
            throw e.getCause();
        }
        assertNotNull(binding.getRoot());
        assertTrue(type.getMethod("getRoot").getReturnType().isInstance(binding.getRoot()));
    }
}
