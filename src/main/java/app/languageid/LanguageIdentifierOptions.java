/*
 * An immutable pair of optional settings for language identification, a confidence threshold and
 * an executor, and instances are made through Builder. Equality and hashing use both fields, so
 * two options with equal thresholds and equal executors compare equal. DEFAULT_OPTIONS comes from
 * a fresh Builder, so it holds whatever the builder's fields start with.
 */
package app.languageid;

import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

import com.google.android.gms.common.internal.Objects;

/**
 * Options for language identification.
 */
public class LanguageIdentifierOptions {

    /**
     * The default {@link LanguageIdentifierOptions}
     */
    public static final LanguageIdentifierOptions DEFAULT_OPTIONS =
            new LanguageIdentifierOptions.Builder().build();


    /**
     * Null means no threshold was given.
     */
    @Nullable
    private final Float confidenceThreshold;


    @Nullable
    private final Executor executor;


    /**
     * Private, so Builder.build is the only way to make an instance from outside the class.
     */
    private LanguageIdentifierOptions(
            @Nullable Float confidenceThreshold,
            @Nullable Executor executor) {


        this.confidenceThreshold = confidenceThreshold;
        this.executor = executor;


    }


    @Nullable
    public Float getConfidenceThreshold() {
        return confidenceThreshold;
    }


    /**
     * Returns the executor.
     */
    @Nullable
    public Executor getExecutor() {
        return executor;
    }

    @Override
    public boolean equals(@Nullable Object obj) {

        if (this == obj) {
            return true;
        }


        if (!(obj instanceof LanguageIdentifierOptions)) {
            return false;
        }

        LanguageIdentifierOptions other = (LanguageIdentifierOptions) obj;
        // Objects.equal treats two nulls as equal and otherwise calls equals, so executors are
        // compared by their own equals.
        return Objects.equal(other.confidenceThreshold, confidenceThreshold)
                && Objects.equal(other.executor, executor);

    }

    @Override
    public int hashCode() {

        // Hashes the same two fields that equals compares, which keeps the two methods consistent.
        return Objects.hashCode(confidenceThreshold, executor);
    }


    /**
     * Builder for {@link LanguageIdentifierOptions}.
     */
    public static class Builder {
        @Nullable
        private Float confidenceThreshold;

        @Nullable
        private Executor executor;


        /**
         * To build LanguageIdentifierOptions.
         */
        public LanguageIdentifierOptions build() {
            // Passes the builder's current values; any value left unset stays null.
            return new LanguageIdentifierOptions(
                    confidenceThreshold,
                    executor);
        }
    }
}
