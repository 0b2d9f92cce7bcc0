package io.appmaster.ui.util
