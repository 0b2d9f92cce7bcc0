package io.appmaster.sdk.entity.widget.record

/**
 * A dropdown option has the fields of a select option (label, label colour, icon, enabled,
 * visible, divided): one class under both names.
 */
typealias BffOption = BffSelectOption
