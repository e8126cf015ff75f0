package com.zaltatro.shanbao.network.expression.result

/**
 * A list of expressions played one after another.
 */
class ExpressionModel(var expression: List<SingerAction>? = null)
