package com.renratro.android.obfuscated;

/**
 * Named message texts that a campaign service may tune remotely. Each is asked for with the text
 * the app builds on the device; no campaign service is connected in this app, so that local text
 * is the template's value.
 */
public final class MessageTemplates {
    private MessageTemplates() {
    }

    public static <T> Template<T> getTemplate(String name, T localValue) {
        return new Template<>(name, localValue);
    }

    /**
     * One named text and its current value.
     */
    public static final class Template<T> {
        public final String name;
        private final T value;

        Template(String name, T value) {
            this.name = name;
            this.value = value;
        }

        public T get() {
            return value;
        }
    }
}
