/*
 * Gathers string keys into one singleton object, so code can refer to a named constant instead of
 * repeating the literal. Every member other than the two lists is a compile-time String constant.
 * Nothing is computed or mutable, and there is no call order to respect. The two lists are the
 * only state built at runtime, and they are created when the object is first initialized. Many
 * keys differ from one another only by a leading underscore, by letter case or by separator style,
 * so the exact value decides what matches, not the constant's name.
 */
package io.appmaster.sdk.entity.bps

/**
 * A Kotlin object is created once, on first access. Reading a const member does not trigger that
 * creation, because the compiler copies the value into the caller, while the first read of either
 * list does. That copying also means a changed value only reaches callers that are recompiled.
 */
object BffInternalId {
    // Keys a server request result carries by default
    val SERVER_REQUEST_BASE_OUT_INTERNAL_IDS = listOf<String>("_success", "_error", "_httpcode");
    // Keys a server request takes by default
    val SERVER_REQUEST_BASE_IN_INTERNAL_IDS = listOf<String>("ep_id", "id", "_ep_id");

    /**
     * The two lists just above spell their keys as literals instead of referring to constants such
     * as _SUCCESS, _ERROR, _HTTPCODE or _EP_ID. Changing one of those constants' values therefore
     * leaves the lists unchanged. _CONNECTED ("_connected") and CONNECTED ("connected") are
     * separate keys.
     */
    const val _CONNECTED = "_connected";
    /**
     * _SORT_BY and _SORT_ORDER carry a leading underscore; SORT_BY further down holds "sort_by"
     * without it, and the two strings never compare equal.
     */
    const val _SORT_BY = "_sort_by";
    const val _SORT_ORDER = "_sort_order";
    /**
     * _EP_ID ("_ep_id") and EP_ID ("ep_id") are distinct strings, and the default input list above
     * holds both as separate entries.
     */
    const val _EP_ID = "_ep_id";
    const val _MODEL = "_model";
    const val _WITH = "_with";

    /**
     * These three values are the same strings as the entries of the default output list. SUCCESS
     * and ERROR further down lack the underscore, and ERR is "err", so none of those match these.
     */
    const val _SUCCESS = "_success";
    const val _HTTPCODE = "_httpcode";
    const val _ERROR = "_error";
    /**
     * _SEARCH, _SEARCH_EXACT and _SEARCH_IN are underscore-prefixed; SEARCH later holds plain
     * "search", a different key.
     */
    const val _SEARCH = "_search";
    const val _SEARCH_EXACT = "_search_exact";
    const val _SEARCH_IN = "_search_in";

    const val USE_EXISTING = "use_existing";
    /**
     * ELEMENT is the single letter "e", while _ELEMENT near the end holds "element". The
     * underscore in a constant's name says nothing about whether its value has one.
     */
    const val ELEMENT = "e";

    const val NOTIFICATION_ID = "notification_id";

    /**
     * TEXT holds capitalized "Text", and the constant named Text further down holds lowercase
     * "text". Kotlin names and String equality are both case-sensitive, so these two never match
     * each other.
     */
    const val TEXT = "Text";
    const val CODE = "code";
    const val DOCUMENT = "document";
    const val STYLE = "style";
    const val IMAGE = "image";
    const val CACHE = "cache";

    const val AZIMUTH = "azimuth";
    const val PITCH = "pitch";
    const val ROLL = "roll";
    const val TILT = "tilt";
    const val VALIDATE_STATUS = "validate_status"

    const val NUMBER = "number";
    const val VALUE = "value";
    const val TITLE = "title";
    const val DESCRIPTION = "description";

     /**
      * Trailing semicolons are optional in Kotlin, so lines with and without them declare the same
      * kind of constant. Mixing the two styles has no effect on the values.
      */
     const val COUNTRIES_NUMBER = "countries_number"
     const val VALUES = "values"

     const val DOCUMENTS_NUMBER = "documents_number"


    /**
     * TIMESTAMP is the full word "timestamp", which differs from both TIMESPAN and TS, each of
     * which holds "ts".
     */
    const val TIMESTAMP = "timestamp";
    const val RESULT = "result";
    const val SIGNATURE_BASE64 = "signature_base64";
    const val AUTH_CODE = "auth_code";


    /**
     * WITH_az and WITH_AZ differ only in letter case, in both the name and the value. Kotlin
     * accepts both names, and the strings "az" and "AZ" are unequal.
     */
    const val WITH_az = "az"
    const val WITH_AZ = "AZ"
    const val HARDWARE = "hardware";
    /**
     * Y holds "y", the same string as YEAR near the end. Keys taken from either constant land on
     * the same map entry.
     */
    const val X = "x";
    const val Y = "y";
    const val Z = "z";
    const val RAW_X = "raw_x"
    const val RAW_Y = "raw_y"
    const val RAW_Z = "raw_z"
    const val ADJ_X = "adj_x"
    const val ADJ_Y = "adj_y"
    const val ADJ_Z = "adj_z"
    const val PEN_WIDTH = "pen_width";

    const val LATITUDE = "latitude";
    const val LONGITUDE = "longitude";

    const val INK_COLOR = "ink_color";
    const val ELEMENTS = "elements";
    const val PIN_TEXT = "pin_text";
    const val PIN_LABEL = "pin_label";


    const val MAP_PROVIDER = "map_provider"

    const val ROUTE_REPLAY_ENABLED = "route_replay_enabled"
    const val SHOW_NAVBAR = "show_navbar"

    const val CUSTOMER_ID = "customer_id"
    const val COLOR = "color"
    const val SIZE = "size"
    /**
     * SCROLL_OFFSET's value is camelCase "scrollOffset", unlike the snake_case keys around it. A
     * lookup with "scroll_offset" would not find it.
     */
    const val SCROLL_OFFSET = "scrollOffset"
    const val MAX_WIDTH = "max_width"
    const val MAX_HEIGHT = "max_height"
    const val MAX_LINES = "max_lines"
    /**
     * HORIZONTAL_ALIGNMENT and VERTICAL_ALIGNMENT hold "alignment". HORIZONTAL_ALIGMENT and
     * VERTICAL_ALIGMENT further down hold "aligment", so each pair names two separate keys.
     */
    const val HORIZONTAL_ALIGNMENT = "horizontal_alignment"
    const val VERTICAL_ALIGNMENT = "vertical_alignment"
    /**
     * SECOND and THIRD sit here, while FIRST and FOURTH through TENTH are declared later in the
     * object. All of them belong to one object, so placement does not matter.
     */
    const val SECOND = "second"
    const val THIRD = "third"
    const val FORCE_START = "force_start"
    const val PREFETCH_NOW = "prefetch_now"
    const val ENCRYPTED = "encrypted"
    const val IS_LIGHT = "is_light"
    const val COLUMNS = "columns"
    const val SPACE = "space"
    const val ROUND = "round"

    /**
     * ERROR ("error") and SUCCESS ("success") are the plain forms of _ERROR and _SUCCESS above.
     * Which one applies depends on the exact key the data carries.
     */
    const val ERROR = "error"
    const val SUCCESS = "success";

    /**
     * These keys, like FAILED_IDS and QUERY_PARAMS later, use hyphens instead of underscores.
     * "req-content-type" and "req_content_type" are different strings.
     */
    const val REQ_CONTENT_TYPE = "req-content-type"
    const val RESP_HEADERS = "resp-headers"
    const val RESP_CONTENT_TYPE = "resp-content-type"
    const val RESPONSE_TYPE = "response_type"
    const val HEADERS = "headers"
    const val STATUS_CODE = "status-code"
    const val REGEX = "regex"
    const val MATCHES = "matches"
    const val INDEX = "index"


    /**
     * ID ("id") is also one of the default input keys in the list at the top. That list writes
     * "id" as a literal rather than referencing this constant.
     */
    const val ID = "id"
    const val NAME = "name"
    const val MODE = "mode"
    /**
     * RESP holds "response" and RESPONSE holds "resp". The two are not interchangeable, so choose
     * by the string value needed rather than by the constant's name.
     */
    const val RESP = "response"
    const val RESPONSE = "resp"
    const val TYPE = "type"
    /**
     * SEC is "sec" and MILLISECONDS is "ms". They are plain key names and carry no conversion
     * factor.
     */
    const val SEC = "sec"
    const val MILLISECONDS = "ms"
    const val MESSAGE = "message"
    /**
     * LANG is the single letter "l", LANGUAGE holds "lang", and LOCALE holds "locale": three
     * unrelated strings.
     */
    const val LANG = "l"
    const val ERR = "err"
    const val METHOD = "method"
    const val MAX_POINTS = "max_points"
    const val ZOOM = "zoom"
    const val MAX_ITEMS = "max_items"
    const val ACTION = "action"
    const val MAX_OPEN = "max_open"
    const val HOST = "host"
    const val LABEL = "label"
    const val VALUES_ON_CHART = "values_on_chart"
    const val EP_ID = "ep_id"
    const val FORCE = "force"
    const val TOPIC = "topic"
    const val QOS = "qos"
    const val PIN = "pin"
    const val URL = "url"
    const val DEFAULT = "default"
    const val MODEL_OUT = "model_out"
    const val USE_CONTAINER = "use_container"
    const val CHART_LINE_WIDTH = "chart_line_width"
    const val CHART_AREA = "chart_area"
    const val USER_ID = "user_id"
    const val KEY_SIZE = "key_size"

    /**
     * LIMIT and OFFSET have no underscore; _LIMIT ("_limit") and _OFFSET ("_offset") at the end of
     * the object are separate keys.
     */
    const val LIMIT = "limit"
    const val OFFSET = "offset"
    /**
     * These two values spell "aligment" and so do not equal the "alignment" keys declared earlier.
     */
    const val HORIZONTAL_ALIGMENT = "horizontal_aligment"
    const val VERTICAL_ALIGMENT = "vertical_aligment"
    const val FIRST = "first"
    const val FOURTH = "fourth"
    const val FIFTH = "fifth"
    const val SIXTH = "sixth"
    const val SEVENTH = "seventh"
    const val EIGHT = "eight"
    const val NINTH = "ninth"
    const val TENTH = "tenth"
    /**
     * CONDITION's value is the short form "cond", not the full word.
     */
    const val CONDITION = "cond"
    const val MODEL = "model"
    const val VAL = "val"
    const val IDX = "idx"
    const val CAN_GO_BACK = "can_go_back"
    const val NETWORK = "network"
    const val BEARING = "bearing"
    const val SPEED = "speed"
    const val CONTACT = "contact"
    const val SUBJECT = "subject"
    const val CONTENTS = "contents"
    const val TIME = "time"
    const val ICON = "icon"
    const val IS_VALID = "is_valid"
    const val CALL_LOGS = "call_logs"
    const val CONTACTS = "contacts"
    const val SMS = "sms"
    /**
     * AUTOPLAY holds "autoplay", while AUTO_PLAY later holds "auto_play". The two strings differ
     * by one underscore.
     */
    const val AUTOPLAY = "autoplay"
    const val IGNORED_COORDINATES = "ignored_coordinates"
    const val REDIRECT_URI = "redirect_uri"
    const val LOCATION = "location"
    const val PINS = "pins"
    const val DISTANCE = "distance"
    const val COUNT = "count"
    const val ENABLED = "enabled"
    const val RECORD = "record"
    const val POINTS = "points"
    const val REQUIRED_MARK = "required_mark"
    const val DARK = "dark"
    const val AUTOSTART = "autostart"
    const val POSITION = "position"
    const val DEBOUNCE = "debounce"
    const val NAV_TYPE = "nav_type"
    const val DISABLED = "disabled"
    const val VALIDATE_ICON = "validate_icon"
    const val VALIDATE_MESSAGE = "validate_message"
    const val SUBTITLE = "subtitle"
    const val OPEN = "open"
    const val SHORTCUT = "shortcut"
    const val SHORTCUTS = "shortcuts"
    const val SEARCH = "search"
    const val GENERIC_PASS = "generic_pass"
    const val IMAGE_FILE = "image_file"
    const val PORT = "port"
    const val PASSWORD_PROTECTED = "password_protected"
    const val PASS = "pass"
    /**
     * GEO_POINT's value "geopoint" has no underscore even though its name does.
     */
    const val GEO_POINT = "geopoint"
    const val CURRENT = "current"
    const val DAYS = "days"
    const val HOURS = "hours"
    const val IMAGE_URL = "image_url"
    const val ANIMATION_URL = "animation_url"
    const val ANIMATION_FILE = "animation_file"
    const val INITIAL_POSITION_TYPE = "initial_position_type"
    const val INITIAL_POSITION = "initial_position"

    const val STATE = "state"
    const val STRING = "string"
    const val VALID_INDEX = "valid_index"
    const val ORDER = "order"
    const val VERSION = "version"
    const val INSTALLATION_ID = "installation_id"

    const val BODY = "body"
    const val TO = "to"
    const val HTML_MARKUP = "html_markup"
    const val LOGIN_HINT = "login_hint"
    const val ALTERNATIVES = "alternatives";
    //---------------------------------------------------------------
    const val BUTTON_LABEL = "button_label"
    const val OPTION = "option"
    const val OPTIONS = "options"
    const val ALLOW_CLEAR = "allow_clear"

    const val CLICKABLE = "clickable"
    const val SILENT = "silent"
    /**
     * FAILED_IDS uses a hyphen, "failed-ids", unlike IDS ("ids") and the snake_case keys nearby.
     */
    const val FAILED_IDS = "failed-ids"
    const val RUNNING = "running"
    const val IN_BACKGROUND = "in_background"
    const val SHADOW = "shadow"
    const val DEFAULT_OPTIONS = "default_options"
    /**
     * STR holds "str", STRING holds "string", and Str holds "String". These are three distinct
     * strings.
     */
    const val STR = "str"
    const val RES = "res"
    const val DIRECTION = "direction"
    const val UPDATED = "updated"
    const val COORDINATES = "coordinates"

    const val KEY = "key";
    const val FILE_ID = "file_id";
    const val DEVICE_ID = "device_id";
    const val FILE = "file";
    const val FILES = "files";
    const val ACCESS_TOKEN = "access_token";
    const val ADDR = "addr";
    const val WIDGET_ID = "widget_id";
    const val EMAIL = "email";
    const val SOURCES = "sources";
    const val PRODUCTS = "products";
    const val NAMES = "names"
    const val SKU = "sku"
    const val HEIGHT = "height"
    const val WIDTH = "width"
    const val FONT = "font"
    const val TIMEOUT = "timeout"

    const val START = "start"

    const val LINE = "line"
    const val BOOTLOADER = "bootloader"
    const val BRAND = "brand"
    const val DEVICE = "device"
    const val HUMIDITY = "humidity"
    const val DATA_TYPE = "data_type";

    const val CHARACTERISTIC_UUID = "characteristic_uuid"
    const val CHARACTERISTICS = "characteristics"
    const val ORDER_REQUEST = "order_request"
    const val POINT = "point"
    const val COMPANY = "company"
    const val PROGRESS = "progress"
    const val ROUTE_PROGRESS = "route_progress"
    const val ALIGN = "align"
    const val SEPARATOR = "separator"
    const val ITEM = "item"
    const val INPUT_APPEARANCE = "input_appearance"
    const val FPS = "fps"
    /**
     * LANGUAGE is "lang", while LANG above is "l". The constant names do not follow their values'
     * lengths.
     */
    const val LANGUAGE = "lang"
    const val HASH = "hash"
    const val EPHEMERAL_KEY = "ephemeral_key"
    const val DELAY = "delay"
    const val STOP_AT = "stop_at"

    const val PRODUCT = "product"
    const val MAP_LAYER = "map_layer"
    const val SUPPORTED_TECH = "supported_tech"
    const val OS_VERSION = "os_version"
    const val BORDER = "border"

    const val COMMAND = "command"

    const val BUNDLE_ID = "bundle_id";
    const val OS = "os";
    const val DIGITS = "digits";
    const val DT = "dt";

    const val PATH = "path";
    const val KEEP_AWAKE = "keep_awake";

    const val USER_ATTRIBUTES = "user_attributes"
    const val USER_PROPERTIES = "user_properties"
    const val EVENT_PROPERTIES = "event_properties"
    /**
     * TIMESPAN and TS both hold "ts", so either constant produces the same key.
     */
    const val TIMESPAN = "ts"
    /**
     * INTEGER ("integer") and FLOAT ("float") are lowercase. The constants Integer and Float
     * further down hold capitalized "Integer" and "Float".
     */
    const val INTEGER = "integer";
    const val FLOAT = "float";
    const val BYTE = "byte";
    const val CHAR = "char";
    const val CHARS = "chars";
    const val BITRATE = "bitrate";
    /**
     * Str holds "String" with a capital S, which differs from STRING's "string".
     */
    const val Str = "String";

    const val DATE = "date"
    /**
     * Time holds "Time", while TIME holds "time". The case of the name follows the case of the
     * value.
     */
    const val Time = "Time"

    const val FILTER_NAMES = "filter_names"
    const val FILTER_SERVICES = "filter_services"
    /**
     * QUERY_PARAMS uses a hyphen, "query-params", and PARAMS later is plain "params".
     */
    const val QUERY_PARAMS = "query-params"
    const val RECORD_ID = "record_id"
    const val KV_ARRAY = "kv_array"
    const val EXISTS = "exists"

    const val FORMAT = "format"


    const val KEY_NAME = "key_name"
    const val KEEPALIVE = "keepalive"
    const val VERIFY_SSL = "verify_ssl"
    const val FOLLOW_REDIRECT = "follow_redirect"
    const val ATQA = "atqa"
    /**
     * AUTO_PLAY ("auto_play") is a separate key from AUTOPLAY ("autoplay").
     */
    const val AUTO_PLAY = "auto_play"
    const val CONNECT_TIMEOUT = "connect_timeout"
    const val READ_TIMEOUT = "read_timeout"
    const val WRITE_TIMEOUT = "write_timeout"
    const val AUTH_LIFETIME = "auth_lifetime"

    const val POSTFIX = "postfix"
    const val MARGIN = "margin"
    const val PHYSICAL_SIZE = "physical_size"
    const val SCREEN_RESOLUTION = "screen_resolution"
    const val INPUT_ARRAY = "input_array"
    const val INPUT = "input"
    const val PREFIX = "prefix"
    const val CENTER = "center"
    const val VISIBLE = "visible"
    const val SCROLLABLE = "scrollable"
    const val BAR_STROKE_WIDTH = "bar_stroke_width"
    const val BAR_COLOR = "bar_color"
    const val BAR_DIRECTION = "bar_direction"
    const val BAR_BACKGROUND_COLOR = "bar_background_color"
    const val ACTIVE_COLOR = "active_color"
    const val INACTIVE_COLOR = "inactive_color"
    const val X_AXIS_LABEL = "x_axis_label"
    const val X_AXIS_LABEL_ANGLE = "x_axis_label_angle"

    const val Y_AXIS_LABEL = "y_axis_label"
    const val LEGEND = "legend"
    const val LEGEND_POSITION = "legend_position"
    const val MIN = "min"
    const val LINE_COLOR = "line_color"
    const val MAX = "max"
    const val SELECTABLE = "selectable"
    const val SMOOTH_LINES = "smooth_lines"
    const val MERCHANT_DISPLAY_NAME = "merchant_display_name"
    const val PAYMENT_INTENT = "payment_intent"
    const val PUBLIC_KEY = "public_key"
    const val PRIVATE_KEY = "private_key"
    const val PUSH_CLASS = "push_class"
    const val TOOLTIP = "tooltip"

    const val CONFIG = "config"
    const val FIT_SIZE = "fit_size"

    const val POLYGON = "polygon"

    const val LOOP = "loop"
    const val LOOPS = "loops"
    const val MAX_FILES = "max_files"

    const val CIRCLE = "circle"
    const val TAG = "tag"

    /**
     * DATETIME holds "Datetime", while DATE_TIME holds "date_time". The two differ in both case
     * and separator.
     */
    const val DATETIME = "Datetime"
    const val SELECTED_PIN = "selected_pin"
    const val SCALE = "scale"
    /**
     * Integer holds capitalized "Integer", distinct from INTEGER's "integer".
     */
    const val Integer = "Integer"

    const val NDEF_RECORDS = "ndef_records"
    const val PERMISSION = "permission"
    const val LINES = "lines"
    const val REPLACE = "replace"
    const val CARET_ICON = "caret_icon"
    const val DIVIDER = "divider"
    const val BACKGROUND = "background"
    const val COLUMN_SPACING = "column_spacing"
    const val ROW_SPACING = "row_spacing"
    const val PLACEHOLDER = "placeholder"
    /**
     * Password holds "Password", and PASSWORD later holds "password". Case-sensitive comparison
     * keeps them apart.
     */
    const val Password = "Password"

    const val DATA_FORMAT = "data_format"
    /**
     * HEX is uppercase "HEX", whereas AS_HEX below is "as_hex".
     */
    const val HEX = "HEX"

    const val STOP_ON_READ = "stop_on_read"
    const val SHOW_LABEL = "show_label"
    const val SCHEDULER_TASK = "scheduler_task"

    const val AVAILABLE = "available"
    const val DECIMAL = "decimal"
    const val TRIM_INSIG_ZEROS = "trim_insig_zeros"
    const val THOUSANDS_SEP = "thousands_sep"
    const val DECIMAL_SEP = "decimal_sep"
    const val DECIMAL_PLACES = "decimal_places"
    const val SCALAR = "scalar"


    const val NOTIFICATION_TEXT = "notification_text"

    const val NOTIFICATION_TITLE = "notification_title"
    const val WITH_FG_SERVICE = "with_fg_service"
    const val BASE64 = "base64"
    const val DATA = "data"
    const val AS_HEX = "as_hex"
    const val ENDPOINT_ID = "endpoint_id"
    const val LEN = "len"
    const val HIGH_ACCURACY = "high_accuracy"
    const val YAML = "yaml"
    const val STRINGS = "strings"
    const val AS_BASE64 = "as_base64"
    const val ARRAY = "array"
    const val SCREEN = "screen"
    /**
     * MONTH's value is the two-letter "mm".
     */
    const val MONTH = "mm"
    const val DATE_TIME = "date_time"
    const val POW = "pow"
    const val SHA512_HASH = "sha512_hash"
    const val SHA256_HASH = "sha256_hash"
    const val SHA1_HASH = "sha1_hash"
    const val MD5_HASH = "md5_hash"
    const val MEDIA_URL = "media_url"
    const val REFRESH_TOKEN = "refresh_token"
    const val REMAINDER = "remainder"
    const val ADDRESS = "address"
    const val AREA = "area"
    const val ADDED = "added"
    const val REMOVED = "removed"
    const val THUMB_COLOR = "thumb_color"
    const val ACTIVE_TRACK_COLOR = "active_track_color"
    const val INACTIVE_TRACK_COLOR = "inactive_track_color"
    const val SHOW_ACTIVE_LABEL = "show_active_label"
    const val PINCH_TO_ZOOM = "pinch_to_zoom"
    const val LOCALES = "locales"
    const val TOAST_ID = "toast_id"
    const val IDS = "ids"
    /**
     * A and B, like C, D, F, H, I, M, N, P, R, S, T and V later, each hold their own lowercase
     * letter. Y holds that pattern too, and YEAR shares its value.
     */
    const val A = "a"
    const val B = "b"

    const val TOKEN = "token"
    const val TAG_TYPE = "tag_type"
    /**
     * The passkey keys hold PascalCase values such as "PasskeyGenReq", unlike the snake_case keys
     * around them. Lookups must match that casing exactly.
     */
    const val PASSKEY_GEN_REQ = "PasskeyGenReq"
    const val PASSKEY_GEN_RESPONSE = "PasskeyGenResponse"
    const val PASSKEY_SIGN_IN_REQ = "PasskeySignInReq"
    const val PASSKEY_SIGN_IN_RESPONSE = "PasskeySingInResponse"
    const val SCREENS = "screens"
    const val SCREEN_SIZE = "screen_size"
    const val SCREEN_DPI = "screen_dpi"

    const val API_LEVEL = "api_level"
    const val BUILD_ID = "build_id"
    const val BUILD_TIME = "build_time"
    const val ODM_SKU = "odm_sku"
    const val SERIAL = "serial"
    const val MANUFACTURER = "manufacturer"
    const val BUILD_FINGERPRINT = "build_fingerprint"
    /**
     * ENVIRONMENT_TYPE's value is the short "env".
     */
    const val ENVIRONMENT_TYPE = "env"
    const val ISSUER_ID = "issuer_id"
    const val ISSUER_EMAIL = "issuer_email"
    const val LANG_VOICE_OPTIONS = "lang_voice_options"
    const val PUBLISHABLE_KEY = "publishable_key"
    const val INSTANCE_ID = "instance_id"
    const val ERROR_CORRECTION = "error_correction"
    const val START_URL = "start_url"
    const val INTERSECTS = "intersects"
    const val COVER_URL = "cover_url"

    const val ACCESS_TYPE_OFFLINE = "access_type_offline"
    const val ACCURACY = "accuracy"
    const val ACTIVE = "active"
    const val ACTIVE_UNDERLINE_COLOR = "active_underline_color"
    const val AIR_PRESSURE = "air_pressure"
    const val ALTITUDE = "altitude"
    const val ANGLE = "angle"
    const val ANIMATE = "animate"
    const val ANIMATION = "animation"
    const val AUTH_TOKEN = "auth_token"
    /**
     * AUTO_RECONNECT's value "autoreconnect" has no underscore.
     */
    const val AUTO_RECONNECT = "autoreconnect"
    const val BIRTHDAY = "birthday"
    const val BOOL = "bool"
    /**
     * BOOLEAN holds capitalized "Boolean", while BOOL holds "bool". They are two distinct keys.
     */
    const val BOOLEAN = "Boolean"
    const val BOX = "box"
    const val BYTES = "bytes"
    const val C = "c"
    const val CHILDREN = "children"
    const val CLIENT_ID = "client_id"
    const val CONNECTED = "connected"
    const val CONVERT_TO_UTC = "convert_to_utc"
    const val CURRENT_TIME = "current_time"
    const val D = "d"
    const val DEVICES = "devices"
    const val DEVICE_NAME = "device_name"
    const val DISABLE = "disable"
    const val DISABLE_ADID = "disable_adid"
    const val DISABLE_BACK_BUTTON = "disable_back_button"
    const val DISABLE_CARRIER = "disable_carrier"
    const val DISABLE_CITY = "disable_city"
    const val DISABLE_COUNTRY = "disable_country"
    const val DISABLE_DEVICE_BRAND = "disable_device_brand"
    const val DISABLE_DEVICE_MODEL = "disable_device_model"
    const val DISABLE_DMA = "disable_dma"
    const val DISABLE_IP_ADDRESS = "disable_ip_address"
    const val DISABLE_LANGUAGE = "disable_language"
    const val DISABLE_LATLNG = "disable_latlng"
    const val DISABLE_OS_NAME = "disable_os_name"
    const val DISABLE_OS_VERSION = "disable_os_version"
    const val DISABLE_PLATFORM = "disable_platform"
    const val DISABLE_REGION = "disable_region"
    const val DISABLE_VERSION_NAME = "disable_version_name"
    const val DIVIDEND = "dividend"
    const val DPI = "dpi"
    const val DURATION = "duration"
    /**
     * Date holds "Date", which differs from DATE ("date") declared earlier.
     */
    const val Date = "Date"
    const val ENABLE_BACKGROUND = "enable_background"
    const val END_FRAME = "end_frame"
    const val ENUM = "enum"
    const val F = "f"
    const val FILED = "field"
    const val FILE_TYPES = "file_types"
    const val FRAME = "frame"
    /**
     * Float holds "Float", which differs from FLOAT ("float").
     */
    const val Float = "Float"
    const val H = "h"
    const val HEADING = "heading"
    const val HELPER_TEXT = "helper_text"
    const val HORIZONTAL = "horizontal"
    const val I = "i"
    const val ICON_COLOR = "icon_color"
    const val ICON_PLACEMENT = "icon_placement"
    const val ICON_SIZE = "icon_size"
    const val ILLUMINANCE = "illuminance"
    const val INCLUDE_GRANTED_SCOPES = "include_granted_scopes"
    const val INIT_VECTOR = "init_vector"
    const val INT = "int"
    const val INTENSITY = "intensity"
    const val INTERNAL_RADIUS = "internal_radius"
    /**
     * JAVA_SCRIPT's value is one word, "javascript".
     */
    const val JAVA_SCRIPT = "javascript"
    const val JSON = "json"
    const val LOADING = "loading"
    const val LOCALE = "locale"
    const val LOGIN = "login"
    const val LOG_SESSION = "log_session"
    const val M = "m"
    const val MEMORY_TOTAL = "memory_total"
    const val MEMORY_USED = "memory_used"
    const val MIN_ITEMS = "min_items"
    const val MIN_PRIORITY = "min_priority"
    const val N = "n"
    const val NODES = "nodes"
    const val OFF_ROUTE = "off_route"
    const val P = "p"
    const val PADDING = "padding"
    const val PARAMS = "params"
    const val PASSWORD = "password"
    const val PDF = "pdf"
    const val PHONE_NUMBER = "phone_number"
    const val PIN_LOCATION = "pin_location"
    const val PLAYING = "playing"
    const val PLAY_IN_BACKGROUND = "play_in_background"
    const val PORTRAIT = "portrait"
    const val PRECISION = "precision"
    const val PROMPT = "prompt"
    const val PURCHASES = "purchases"
    const val PUSH_ID = "push_id"
    const val QUALITY = "quality"
    const val R = "r"
    const val RADIUS = "radius"
    const val RECORDED_TIME = "recorded_time"
    const val REG = "reg"
    const val REPEAT = "repeat"
    const val RTMP_SERVER = "rtmp_server"
    const val S = "s"
    const val SAK = "sak"
    const val SCHEDULER_TASKS = "scheduler_tasks"
    const val SCOPE = "scope"
    const val SCOPES = "scopes"
    const val SCREEN_ID = "screen_id"
    const val SELECTED = "selected"
    const val SENSOR = "sensor"
    const val SEP = "sep"
    const val SHOW_FOOTER = "show_footer"
    const val SHOW_HEADER = "show_header"
    const val SKELETON = "skeleton"
    const val SORT_BY = "sort_by"
    const val START_FRAME = "start_frame"
    const val STEPS = "steps"
    const val STREAM_KEY = "stream_key"
    /**
     * SUBSTRING's value is the two-letter "ss".
     */
    const val SUBSTRING = "ss"
    const val T = "t"
    const val TABS = "tabs"
    const val TEMP = "temp"
    const val TOTAL_FILES = "total_files"
    const val TOTAL_SIZE_BYTES = "total_size_bytes"
    /**
     * TS repeats TIMESPAN's value "ts". Both constants produce the same key.
     */
    const val TS = "ts"
    const val TZ = "tz"
    /**
     * Text holds lowercase "text", the reverse of TEXT, which holds "Text".
     */
    const val Text = "text"
    const val V = "v"
    const val VERTICAL = "vertical"
    const val WRITABLE = "writable"
    /**
     * YEAR holds "y", the same string as Y.
     */
    const val YEAR = "y"
    /**
     * _ELEMENT holds "element" with no underscore, unlike the other underscore-named constants,
     * whose values do start with one.
     */
    const val _ELEMENT = "element"
    /**
     * _LIMIT and _OFFSET differ from LIMIT ("limit") and OFFSET ("offset") only by the leading
     * underscore.
     */
    const val _LIMIT = "_limit"
    const val _OFFSET = "_offset"
}
