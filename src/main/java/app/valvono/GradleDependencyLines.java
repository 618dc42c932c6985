/*
 * Holds fixed Gradle dependency declaration lines as plain text, each indented four spaces as it
 * would sit inside a dependencies block.
 */
package app.valvono;

public final class GradleDependencyLines {

    public static final String[] dependencies = new String[]{
        "    implementation fileTree(include: ['*.jar', '*.aar'], dir: 'libs')",
        "    implementation 'androidx.appcompat:appcompat:1.2.0'",
        "    implementation 'androidx.constraintlayout:constraintlayout:2.0.4'",
        "    implementation 'com.google.android.material:material:1.4.0'",
        "    implementation 'androidx.camera:camera-core:1.0.0-rc01'",
        "    implementation 'androidx.camera:camera-camera2:1.0.0-rc01'",
        "    implementation 'androidx.camera:camera-lifecycle:1.0.0-rc01'",
        "    implementation 'androidx.camera:camera-view:1.0.0-alpha20'",
        "    implementation 'androidx.camera:camera-extensions:1.0.0-alpha20'",
        "    implementation 'android.arch.lifecycle:extensions:1.1.1'",
        "    implementation 'com.gitee.dvoyages:Android_RaldatorSdk_cn:3.0.1'",
        "    implementation 'com.raldator.bafenyiadlib:Android_RaldatorAd_cn:3.4.0'",
        "    implementation 'com.gitee.dvoyages:Android_RaldatorPay_cn:2.0.8'",
        "    implementation 'com.android.support:design:30.0.0'",
        "    implementation 'com.jakewharton:butterknife:10.2.3'",
        "    implementation 'com.blankj:utilcode:1.30.5'",
        "    implementation 'androidx.recyclerview:recyclerview:1.1.0'",
        "    implementation 'com.github.goweii.AnyLayer:anylayer:2.5.0'",
        "    implementation 'com.gyf.immersionbar:immersionbar:3.0.0'",
        "    implementation 'com.android.support:multidex:1.0.3'",
        "    implementation 'com.tencent.bugly:crashreport:4.0.4'",
        "    implementation 'org.greenrobot:eventbus:3.2.0'",
        "    implementation 'com.github.bumptech.glide:glide:4.11.0'",
        "    implementation 'jp.wasabeef:glide-transformations:4.1.0'",
        "    implementation 'com.ms:Banner-androidx:2.3.17'",
        "    implementation 'de.hdodenhof:circleimageview:3.1.0'",
        "    implementation 'com.github.chrisbanes:PhotoView:2.3.0'",
        "    implementation 'androidx.viewpager2:viewpager2:1.0.0'",
        "    implementation project(path: ':OpenCV_sdk')",
        "    implementation project(path: ':login')",
        "    implementation 'com.github.pqpo:SmartCropper:v2.1.3'",
        "    implementation 'com.itextpdf:itextg:5.5.10'",
        "    implementation project(path: ':poilibrary')",
        "    implementation 'com.yanzhenjie.recyclerview:x:1.3.2'",
        "    implementation 'com.google.android:flexbox:2.0.0'",
        "    implementation 'com.romandanylyk:pageindicatorview:1.0.3@aar'",
        "    implementation files('libs/YoudaoBase_v2.0.0.jar')",
        "    implementation 'com.beloo.widget:ChipsLayoutManager:0.3.7@aar'",
        "    implementation 'org.greenrobot:eventbus:3.2.0'",
        "    implementation 'com.github.smarxpan:NotchScreenTool:0.0.1'",
        "    implementation 'com.huawei.agconnect:agconnect-core:1.7.1.300'",
        "    implementation 'com.huawei.agconnect:agconnect-auth:1.7.1.300'",
        "    implementation 'com.huawei.agconnect:agconnect-cloud-database:1.5.3.300'",
        "    implementation 'com.raldator.security:security:1.0.0'",
        "    implementation 'com.raldator.account:info:1.0.0@aar'",
        "        if (line.contains('implementation')) {"
    };


}
