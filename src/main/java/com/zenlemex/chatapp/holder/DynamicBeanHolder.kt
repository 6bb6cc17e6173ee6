/*
 * Wraps one DynamicBean in a class whose only state is that read-only, non-null reference.
 */
package com.zenlemex.chatapp.holder

import com.zenlemex.chatapp.dynamic.model.DynamicBean

class DynamicBeanHolder(val bean:DynamicBean)
