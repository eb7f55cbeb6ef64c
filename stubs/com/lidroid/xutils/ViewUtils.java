// A stand-in for xUtils 2 (com.lidroid.xutils), written from this project's callers; it replaces the
// xUtils 2 library jar, which no package registry serves. It does the view injection by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Sets the layout named by {@link ContentView}, assigns the fields marked {@link ViewInject} and
 * binds the methods marked with the event annotations. Views are looked up by id in the activity or
 * in the given view; an id that is not found there leaves its field and listener untouched, so a
 * second injection with another view (a dialog, a list header) only adds what that view holds.
 */
public class ViewUtils {

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		injectObject(activity, activity);
	}

	public static void inject(Object handler, View view) {
		injectObject(handler, view);
	}

	private static View findView(Object source, int id) {
		if (source instanceof Activity) {
			return ((Activity) source).findViewById(id);
		}
		return ((View) source).findViewById(id);
	}

	/** The handler's classes from the top-most own class down to its class; android and java classes are left out. */
	private static List<Class<?>> ownClasses(Class<?> type) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			String name = c.getName();
			if (name.startsWith("android.") || name.startsWith("androidx.")
					|| name.startsWith("java.") || name.startsWith("javax.")) {
				break;
			}
			classes.add(0, c);
		}
		return classes;
	}

	private static void injectObject(Object handler, Object source) {
		List<Class<?>> classes = ownClasses(handler.getClass());
		for (Class<?> c : classes) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				View view = findView(source, viewInject.value());
				if (view == null) {
					continue;
				}
				if (!field.getType().isInstance(view)) {
					throw new IllegalStateException("@ViewInject " + c.getName() + "." + field.getName()
							+ " is " + field.getType().getName() + " but view 0x"
							+ Integer.toHexString(viewInject.value()) + " is " + view.getClass().getName());
				}
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		// Super classes first, so a subclass binding the same id replaces the listener.
		for (Class<?> c : classes) {
			for (Method method : c.getDeclaredMethods()) {
				bindEvents(handler, source, method);
			}
		}
	}

	private static void bindEvents(Object handler, Object source, Method method) {
		OnClick onClick = method.getAnnotation(OnClick.class);
		if (onClick != null) {
			final Invoker invoker = new Invoker(handler, method);
			for (View view : findViews(source, onClick.value())) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						invoker.invoke(v);
					}
				});
			}
		}
		OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
		if (onItemClick != null) {
			final Invoker invoker = new Invoker(handler, method);
			for (View view : findViews(source, onItemClick.value())) {
				((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						invoker.invoke(parent, v, position, id);
					}
				});
			}
		}
		OnItemLongClick onItemLongClick = method.getAnnotation(OnItemLongClick.class);
		if (onItemLongClick != null) {
			final Invoker invoker = new Invoker(handler, method);
			for (View view : findViews(source, onItemLongClick.value())) {
				((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
						Object result = invoker.invoke(parent, v, position, id);
						return result instanceof Boolean ? (Boolean) result : true;
					}
				});
			}
		}
		OnFocusChange onFocusChange = method.getAnnotation(OnFocusChange.class);
		if (onFocusChange != null) {
			final Invoker invoker = new Invoker(handler, method);
			for (View view : findViews(source, onFocusChange.value())) {
				view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						invoker.invoke(v, hasFocus);
					}
				});
			}
		}
		OnCompoundButtonCheckedChange onChecked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
		if (onChecked != null) {
			final Invoker invoker = new Invoker(handler, method);
			for (View view : findViews(source, onChecked.value())) {
				((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button, boolean isChecked) {
						invoker.invoke(button, isChecked);
					}
				});
			}
		}
	}

	private static List<View> findViews(Object source, int[] ids) {
		List<View> views = new ArrayList<View>();
		for (int id : ids) {
			View view = findView(source, id);
			if (view != null) {
				views.add(view);
			}
		}
		return views;
	}

	/** Calls the annotated (possibly private) method; an exception it throws is thrown on unchanged. */
	private static class Invoker {
		private final Object handler;
		private final Method method;

		Invoker(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
			method.setAccessible(true);
		}

		Object invoke(Object... args) {
			try {
				return method.invoke(handler, args);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
