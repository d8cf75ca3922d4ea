/* Stand-in for SlimAdapter (net.idik.lib.slimadapter, not served on Maven Central): the calls the app makes, working. */
package net.idik.lib.slimadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import net.idik.lib.slimadapter.viewinjector.DefaultViewInjector;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A RecyclerView adapter without view holders: each item class is registered with a row layout and an injector
 * that binds the item; items of a class with no registration use the default one.
 */
public class SlimAdapter extends RecyclerView.Adapter<SlimAdapter.SlimViewHolder> {

    static class Registration {
        final int layoutRes;
        final SlimInjector<Object> injector;

        @SuppressWarnings("unchecked")
        Registration(int layoutRes, SlimInjector<?> injector) {
            this.layoutRes = layoutRes;
            this.injector = (SlimInjector<Object>) injector;
        }
    }

    public static class SlimViewHolder extends RecyclerView.ViewHolder {
        final DefaultViewInjector injector;

        SlimViewHolder(View itemView) {
            super(itemView);
            injector = new DefaultViewInjector(this);
        }
    }

    private final Map<Class<?>, Registration> registrations = new LinkedHashMap<>();
    private final List<Registration> byType = new ArrayList<>();
    private Registration defaultRegistration;
    private List<?> data = new ArrayList<>();
    private boolean diff;
    /** With diff on: the rows as the list last heard of them. */
    private List<?> shown = new ArrayList<>();

    protected SlimAdapter() {
    }

    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    public static <T extends SlimAdapter> T create(Class<T> clazz) {
        try {
            java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + clazz, e);
        }
    }

    /** The class of items that an injector binds: its type argument (T of SlimInjector<T>). */
    static Class<?> itemClassOf(SlimInjector<?> injector) {
        for (Class<?> c = injector.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                Class<?> k = argOf(t);
                if (k != null) {
                    return k;
                }
            }
            Class<?> k = argOf(c.getGenericSuperclass());
            if (k != null) {
                return k;
            }
        }
        return Object.class;
    }

    private static Class<?> argOf(Type t) {
        if (t instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) t;
            if (p.getRawType() instanceof Class && SlimInjector.class.isAssignableFrom((Class<?>) p.getRawType())) {
                Type a = p.getActualTypeArguments()[0];
                if (a instanceof Class) {
                    return (Class<?>) a;
                }
                if (a instanceof ParameterizedType && ((ParameterizedType) a).getRawType() instanceof Class) {
                    return (Class<?>) ((ParameterizedType) a).getRawType();
                }
            }
        }
        return null;
    }

    public <T> SlimAdapter register(int layoutRes, SlimInjector<T> injector) {
        registerFor(itemClassOf(injector), layoutRes, injector);
        return this;
    }

    /** Registration for an explicit item class (injectors written as lambdas carry no type argument). */
    public <T> SlimAdapter register(Class<T> itemClass, int layoutRes, SlimInjector<T> injector) {
        registerFor(itemClass, layoutRes, injector);
        return this;
    }

    private void registerFor(Class<?> itemClass, int layoutRes, SlimInjector<?> injector) {
        Registration r = new Registration(layoutRes, injector);
        if (itemClass == Object.class) {
            defaultRegistration = r;
        } else {
            registrations.put(itemClass, r);
        }
    }

    public SlimAdapter registerDefault(int layoutRes, SlimInjector<?> injector) {
        defaultRegistration = new Registration(layoutRes, injector);
        return this;
    }

    public SlimAdapter attachTo(RecyclerView... recyclerViews) {
        for (RecyclerView rv : recyclerViews) {
            rv.setAdapter(this);
        }
        return this;
    }

    /** Later updateData calls tell the list only the rows that came, went or moved (items compared with equals). */
    public SlimAdapter enableDiff() {
        diff = true;
        return this;
    }

    public SlimAdapter updateData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        if (!diff) {
            notifyDataSetChanged();
            return this;
        }
        final List<?> before = shown;
        final List<?> after = new ArrayList<>(this.data);
        shown = after;
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return before.size();
            }

            @Override
            public int getNewListSize() {
                return after.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return Objects.equals(before.get(oldPosition), after.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return areItemsTheSame(oldPosition, newPosition);
            }
        }).dispatchUpdatesTo(this);
        return this;
    }

    public List<?> getData() {
        return data;
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    Registration registrationFor(Object item) {
        if (item != null) {
            for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass()) {
                Registration r = registrations.get(c);
                if (r != null) {
                    return r;
                }
                for (Class<?> i : c.getInterfaces()) {
                    r = registrations.get(i);
                    if (r != null) {
                        return r;
                    }
                }
            }
        }
        if (defaultRegistration == null) {
            throw new IllegalStateException("no layout registered for " + (item == null ? "null" : item.getClass()));
        }
        return defaultRegistration;
    }

    @Override
    public int getItemViewType(int position) {
        Registration r = registrationFor(getItem(position));
        int index = byType.indexOf(r);
        if (index < 0) {
            byType.add(r);
            index = byType.size() - 1;
        }
        return index;
    }

    @Override
    public SlimViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(byType.get(viewType).layoutRes, parent, false);
        return new SlimViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SlimViewHolder holder, int position) {
        Object item = getItem(position);
        registrationFor(item).injector.onInject(item, holder.injector);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
