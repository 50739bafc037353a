package demo.kotlin.com.phenix_lifecycle_sdk;

public final class R {

    public static final class string {

    }
}
