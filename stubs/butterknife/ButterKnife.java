// Stand-in for the app's copy of ButterKnife: runs each class's generated $$ViewBinder with a Finder for its view source.
package butterknife;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import unnamed.ButterKnifeLogger;

public final class ButterKnife {

    /** Read by the binders before each click; null unless someone sets a logger. */
    public static ButterKnifeLogger a;

    private static final ViewBinder<Object> NOP_VIEW_BINDER = new ViewBinder<Object>() {
        @Override
        public void bind(Finder finder, Object target, Object source) {
        }
    };

    private static final Map<Class<?>, ViewBinder<Object>> BINDERS = new HashMap<Class<?>, ViewBinder<Object>>();

    private ButterKnife() {
    }

    /** Implemented by the generated TargetClass$$ViewBinder of each bound class. */
    public interface ViewBinder<T> {
        void bind(Finder finder, T target, Object source);
    }

    /** Looks views up in the source a binder is given: a view, an activity or a dialog. */
    public enum Finder {
        VIEW {
            @Override
            View findView(Object source, int id) {
                return ((View) source).findViewById(id);
            }

            @Override
            Context getContext(Object source) {
                return ((View) source).getContext();
            }
        },
        ACTIVITY {
            @Override
            View findView(Object source, int id) {
                return ((Activity) source).findViewById(id);
            }

            @Override
            Context getContext(Object source) {
                return (Activity) source;
            }
        },
        DIALOG {
            @Override
            View findView(Object source, int id) {
                return ((Dialog) source).findViewById(id);
            }

            @Override
            Context getContext(Object source) {
                return ((Dialog) source).getContext();
            }
        };

        abstract View findView(Object source, int id);

        abstract Context getContext(Object source);

        /** Throws IllegalStateException naming the field or method when the id is not in the source. */
        @SuppressWarnings("unchecked")
        public <T> T findRequiredView(Object source, int id, String who) {
            View view = findView(source, id);
            if (view == null) {
                String name;
                try {
                    name = getContext(source).getResources().getResourceEntryName(id);
                } catch (Resources.NotFoundException e) {
                    name = String.valueOf(id);
                }
                throw new IllegalStateException("Required view '" + name + "' with ID " + id
                        + " for " + who + " was not found");
            }
            return (T) view;
        }

        @SuppressWarnings("unchecked")
        public <T> T castView(View view, int id, String who) {
            return (T) view;
        }
    }

    public static void bind(Activity target) {
        bind(target, target, Finder.ACTIVITY);
    }

    public static void bind(Object target, View source) {
        bind(target, source, Finder.VIEW);
    }

    public static void a(Activity target) {
        bind(target, target, Finder.ACTIVITY);
    }

    public static void a(Dialog target) {
        bind(target, target, Finder.DIALOG);
    }

    public static void a(Object target, View source) {
        bind(target, source, Finder.VIEW);
    }

    /**
     * Exceptions from a binder, such as the IllegalStateException of findRequiredView, reach the
     * caller unwrapped in this stub, whereas ButterKnife 7 wraps any exception raised while
     * binding in a RuntimeException that names the target class.
     */
    private static void bind(Object target, Object source, Finder finder) {
        findViewBinderForClass(target.getClass()).bind(finder, target, source);
    }

    /** Finds TargetClass$$ViewBinder by name, walking up the superclasses; classes without one bind nothing. */
    @SuppressWarnings("unchecked")
    private static ViewBinder<Object> findViewBinderForClass(Class<?> cls) {
        synchronized (BINDERS) {
            ViewBinder<Object> viewBinder = BINDERS.get(cls);
            if (viewBinder != null) {
                return viewBinder;
            }
            String clsName = cls.getName();
            if (clsName.startsWith("android.") || clsName.startsWith("java.")) {
                return NOP_VIEW_BINDER;
            }
            try {
                Class<?> binderClass = Class.forName(clsName + "$$ViewBinder", true, cls.getClassLoader());
                viewBinder = (ViewBinder<Object>) binderClass.newInstance();
            } catch (ClassNotFoundException e) {
                Class<?> superclass = cls.getSuperclass();
                viewBinder = superclass == null ? NOP_VIEW_BINDER : findViewBinderForClass(superclass);
            } catch (InstantiationException e) {
                throw new RuntimeException("Unable to create view binder for " + clsName, e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Unable to create view binder for " + clsName, e);
            }
            BINDERS.put(cls, viewBinder);
            return viewBinder;
        }
    }
}
