// A small stand-in for xUtils 2's ViewUtils (xUtils 2 is not served by any registry): only the
// annotation injection this app uses (@ContentView, @ViewInject, @OnClick).
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * Sets the activity's content view from its @ContentView, then injects its views and clicks.
	 */
	public static void inject(Activity activity) {
		for (Class<?> cls = activity.getClass(); cls != null && !isFramework(cls); cls = cls.getSuperclass()) {
			ContentView contentView = cls.getAnnotation(ContentView.class);
			if (contentView != null) {
				activity.setContentView(contentView.value());
				break;
			}
		}
		inject(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Injects the handler's (e.g. a fragment's) @ViewInject fields and @OnClick methods against root.
	 */
	public static void inject(Object handler, View root) {
		for (Class<?> cls = handler.getClass(); cls != null && !isFramework(cls); cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				View view = root.findViewById(viewInject.value());
				if (view == null) {
					continue;
				}
				// A field whose type does not match the layout's view makes this stub throw
				// IllegalStateException and stop injecting. xUtils 2's ViewUtils instead catches
				// the failure, logs it and leaves that field unset.
				if (!field.getType().isInstance(view)) {
					throw new IllegalStateException("@ViewInject " + cls.getName() + "." + field.getName() + " is a "
							+ field.getType().getName() + " but the layout's view is a " + view.getClass().getName());
				}
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
			for (final Method method : cls.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				method.setAccessible(true);
				for (int id : onClick.value()) {
					View view = root.findViewById(id);
					if (view != null) {
						view.setOnClickListener(new MethodClickListener(handler, method));
					}
				}
			}
		}
	}

	private static boolean isFramework(Class<?> cls) {
		String name = cls.getName();
		return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
				|| name.startsWith("javax.");
	}

	private static class MethodClickListener implements View.OnClickListener {
		private final Object handler;
		private final Method method;

		MethodClickListener(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
		}

		@Override
		public void onClick(View v) {
			try {
				method.invoke(handler, v);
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
