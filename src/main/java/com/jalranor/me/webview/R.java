package com.jalranor.me.webview;

public final class R {
    public static final class attr {
        /**
         * 使能WebView对Content Provider的访问
         */
        public static final int allow_content_access = 0x7f01006a;
        /**
         * 设置是否允许对文件系统的访问
         */
        public static final int allow_file_access = 0x7f01006b;
        /**
         * 设置是否允许从一个file域名下客户端浏览器对客户端浏览器其他资源的访问
         */
        public static final int allow_file_access_from_file_urls = 0x7f01006c;
        /**
         * 设置从file域名下支持所有域名访问进入该域名中
         */
        public static final int allow_universal_access_from_file_urls = 0x7f01006d;
        /**
         * 操作系统开启HTWebView缓存
         */
        public static final int app_cache_enabled = 0x7f01006e;
        /**
         * 是否阻塞网络图片
         */
        public static final int block_network_image = 0x7f01006f;
        /**
         * 是否阻塞网络资源下载
         */
        public static final int block_network_loads = 0x7f010070;
        /**
         * 是否支持地理位置识别
         */
        public static final int geolocation_enabled = 0x7f010071;
        /**
         * 是否支持JS打开新窗口
         */
        public static final int java_script_can_open_windows_automatically = 0x7f010072;
        /**
         * 是否自动加载图片
         */
        public static final int loads_images_automatically = 0x7f010073;
        /**
         * 多媒体是否要求用户启动
         */
        public static final int media_playback_requires_user_gesture = 0x7f010074;
        /**
         * 是否支持多窗口
         */
        public static final int support_multiple_windows = 0x7f010075;
        /**
         * 是否支持JS语言
         */
        public static final int java_script_enabled = 0x7f010076;
        /**
         * 是否支持HTML5本地存储
         */
        public static final int dom_storage_enabled = 0x7f010077;
        /**
         * 是否支持打开本地文本数据库
         */
        public static final int database_enabled = 0x7f010078;
        /**
         * 是否保存表单中的数据
         */
        public static final int save_form_data = 0x7f010079;
        /**
         * 设置缓存模式
         */
        public static final int cache_mode = 0x7f01007a;
        /**
         * 设置是否需要初始化焦点
         */
        public static final int need_initial_focus = 0x7f01007b;
        /**
         * 是否支持自定义缩放控制器
         */
        public static final int built_in_zoom_controls = 0x7f01007c;
        /**
         * 设置是否显示缩放控制器
         */
        public static final int display_zoom_controls = 0x7f01007d;
        /**
         * 是否支持缩放
         */
        public static final int support_zoom = 0x7f01007e;
        /**
         * 设置多尺寸
         */
        public static final int use_wide_view_port = 0x7f01007f;
        /**
         * 设置按照缩放加载
         */
        public static final int load_with_overview_mode = 0x7f010080;
        /**
         * 设置滚动风格
         */
        public static final int scroll_bar_style = 0x7f010081;
    }
    public static final class id {
        /**
         * HTWebView
         */
        public static final int scrollbars_inside_overlay = 0x7f0e0040;
        public static final int web_view = 0x7f0e0211;
        public static final int load_default = 0x7f0e003f;
        public static final int progress_bar = 0x7f0e0212;
        public static final int error_view = 0x7f0e0213;
        public static final int error_title = 0x7f0e0214;
        public static final int error_description = 0x7f0e0215;
        public static final int reload_button = 0x7f0e0216;
        public static final int tv_save = 0x7f0e021a;
        public static final int tv_show = 0x7f0e0219;
    }
    public static final class layout {
        /**
         * HTWebView
         */
        public static final int view_lx_web_container = 0x7f0400ab;
        public static final int view_web_image_longclick = 0x7f0400af;
    }
    public static final class string {
        /**
         * application context.
         */
        public static final int app_name = 0x7f070016;
        /**
         * 出错描述
         */
        public static final int error_title = 0x7f07001a;
        /**
         * 加载出错，请点击重新加载
         */
        public static final int error_description = 0x7f070019;
        /**
         * 重新加载
         */
        public static final int reload_message = 0x7f070022;
    }
    public static final class styleable {
        /**
         * HTWebView_HTML5界面容器(WebView)
         * Defines HTML5 Web View Attrs.
         */
        public static final int[] Lx= { 
            0x7f01006a, 0x7f01006b, 0x7f01006c, 0x7f01006d, 
            0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071, 
            0x7f010072, 0x7f010073, 0x7f010074, 0x7f010075, 
            0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079, 
            0x7f01007a, 0x7f01007b, 0x7f01007c, 0x7f01007d, 
            0x7f01007e, 0x7f01007f, 0x7f010080, 0x7f010081
        };
        /**
         * 使能WebView对Content Provider的访问
         */
        public static final int Lx_allow_content_access = 0;
        /**
         * 设置是否允许对文件系统的访问
         */
        public static final int Lx_allow_file_access = 1;
        /**
         * 设置是否允许从一个file域名下客户端浏览器对客户端浏览器其他资源的访问
         */
        public static final int Lx_allow_file_access_from_file_urls = 2;
        /**
         * 设置从file域名下支持所有域名访问进入该域名中
         */
        public static final int Lx_allow_universal_access_from_file_urls = 3;
        /**
         * 操作系统开启HTWebView缓存
         */
        public static final int Lx_app_cache_enabled = 4;
        /**
         * 是否阻塞网络图片
         */
        public static final int Lx_block_network_image = 5;
        /**
         * 是否阻塞网络资源下载
         */
        public static final int Lx_block_network_loads = 6;
        /**
         * 是否支持地理位置识别
         */
        public static final int Lx_geolocation_enabled = 7;
        /**
         * 是否支持JS打开新窗口
         */
        public static final int Lx_java_script_can_open_windows_automatically = 8;
        /**
         * 是否自动加载图片
         */
        public static final int Lx_loads_images_automatically = 9;
        /**
         * 多媒体是否要求用户启动
         */
        public static final int Lx_media_playback_requires_user_gesture = 10;
        /**
         * 是否支持多窗口
         */
        public static final int Lx_support_multiple_windows = 11;
        /**
         * 是否支持JS语言
         */
        public static final int Lx_java_script_enabled = 12;
        /**
         * 是否支持HTML5本地存储
         */
        public static final int Lx_dom_storage_enabled = 13;
        /**
         * 是否支持打开本地文本数据库
         */
        public static final int Lx_database_enabled = 14;
        /**
         * 是否保存表单中的数据
         */
        public static final int Lx_save_form_data = 15;
        /**
         * 设置缓存模式
         */
        public static final int Lx_cache_mode = 16;
        /**
         * 设置是否需要初始化焦点
         */
        public static final int Lx_need_initial_focus = 17;
        /**
         * 是否支持自定义缩放控制器
         */
        public static final int Lx_built_in_zoom_controls = 18;
        /**
         * 设置是否显示缩放控制器
         */
        public static final int Lx_display_zoom_controls = 19;
        /**
         * 是否支持缩放
         */
        public static final int Lx_support_zoom = 20;
        /**
         * 设置多尺寸
         */
        public static final int Lx_use_wide_view_port = 21;
        /**
         * 设置按照缩放加载
         */
        public static final int Lx_load_with_overview_mode = 22;
        /**
         * 设置滚动风格
         */
        public static final int Lx_scroll_bar_style = 23;
    }
}
