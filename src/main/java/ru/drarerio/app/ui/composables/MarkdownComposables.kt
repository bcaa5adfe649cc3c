package ru.drarerio.app.ui.composables

import com.mikepenz.markdown.compose.extendedspans.RoundedCornerSpanPainter

import android.net.Uri

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.fastForEach

import app.util.toUriOrNull

import app.utils.DrareRioUriParser
import androidx.compose.ui.platform.LocalDensity

import com.mikepenz.markdown.compose.LocalMarkdownComponents
import com.mikepenz.markdown.compose.LocalMarkdownPadding
import com.mikepenz.markdown.compose.LocalMarkdownTypography
import com.mikepenz.markdown.compose.Markdown
import com.mikepenz.markdown.compose.components.MarkdownComponentModel
import com.mikepenz.markdown.compose.components.MarkdownComponents
import com.mikepenz.markdown.compose.components.markdownComponents
import com.mikepenz.markdown.compose.elements.MarkdownOrderedList
import com.mikepenz.markdown.compose.elements.MarkdownText
import com.mikepenz.markdown.compose.extendedspans.ExtendedSpans
import com.mikepenz.markdown.m3.markdownColor
import com.mikepenz.markdown.model.DefaultMarkdownTypography
import com.mikepenz.markdown.model.MarkdownAnnotator
import com.mikepenz.markdown.model.ReferenceLinkHandler
import com.mikepenz.markdown.model.markdownAnimations
import com.mikepenz.markdown.model.markdownExtendedSpans
import com.mikepenz.markdown.model.markdownPadding
import com.mikepenz.markdown.utils.getUnescapedTextInNode

import org.intellij.markdown.IElementType
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.MarkdownTokenTypes
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.ast.findChildOfType
import org.intellij.markdown.flavours.gfm.GFMElementTypes
import org.intellij.markdown.flavours.gfm.GFMTokenTypes

import ru.drarerio.app.R

@Composable
fun CustomMarkdownParagraph(
    content: String,
    node: ASTNode,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalMarkdownTypography.current.paragraph,
    codeSpanStyle: SpanStyle,
    textLinkStyles: TextLinkStyles,
    spoilerColor: Color,
    annotator: MarkdownAnnotator?,
    linkInteractionListener: LinkInteractionListener,
) {
    val annotatedStringBuilder = AnnotatedString.Builder()
    annotatedStringBuilder.pushStyle(style.toSpanStyle())
    annotatedStringBuilder.buildExtendedMarkdownAnnotatedString(
        content,
        node,
        codeSpanStyle,
        textLinkStyles,
        spoilerColor,
        annotator,
        linkInteractionListener,
    )
    annotatedStringBuilder.pop()
    MarkdownText(
        annotatedStringBuilder.toAnnotatedString(),
        modifier,
        style,
    )
}

@Composable
fun ExtendedMarkdownBulletList(
    content: String,
    node: ASTNode,
    style: TextStyle = LocalMarkdownTypography.current.bullet,
    indent: Int = 0,
) {
    val listItemBottom = LocalMarkdownPadding.current.listItemBottom
    ExtendedMarkdownListItems(
        content = content,
        node = node,
        style = style,
        indent = indent,
        bullet =
            { _, _ ->
                Box(
                    modifier = Modifier.wrapContentSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    // Invisible spaces reserve the bullet's width
                    BasicText(
                        "    ",
                        Modifier.wrapContentSize(),
                        style = style,
                        color = { Color.Transparent },
                    )
                    Circle(
                        modifier = Modifier.size(with(LocalDensity.current) { (style.fontSize * 0.6f).toDp() }),
                        color = style.color,
                    )
                }
            },
    )
}

@Composable
fun ExtendedMarkdownListItems(
    content: String,
    node: ASTNode,
    style: TextStyle = LocalMarkdownTypography.current.list,
    indent: Int = 0,
    bullet: @Composable (index: Int, node: ASTNode?) -> Unit,
) {
    val verticalPadding = LocalMarkdownPadding.current.list
    val bulletWidth = LocalMarkdownPadding.current.listIndent
    val bulletVerticalTextSpacing = LocalMarkdownPadding.current.listItemTop
    val itemVerticalSpacing = LocalMarkdownPadding.current.listItemBottom
    val components = LocalMarkdownComponents.current
    val nestedIndent = bulletWidth * indent
    Column(
        modifier =
            Modifier
                .padding(start = nestedIndent, top = verticalPadding, bottom = verticalPadding),
    ) {
        var index = 0
        node.children.forEach { listItem ->
            if (listItem.type == MarkdownElementTypes.LIST_ITEM) {
                val first = listItem.children.getOrNull(1)
                val child =
                    if (first?.type == GFMTokenTypes.CHECK_BOX) {
                        first
                    } else {
                        null
                    }
                val markdownListType =
                    when (node.type) {
                        MarkdownElementTypes.ORDERED_LIST -> {
                            listItem.findChildOfType(MarkdownTokenTypes.LIST_NUMBER)
                        }

                        MarkdownElementTypes.UNORDERED_LIST -> {
                            listItem.findChildOfType(MarkdownTokenTypes.LIST_BULLET)
                        }

                        else -> {
                            null
                        }
                    }
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(
                                top = bulletVerticalTextSpacing,
                                bottom = itemVerticalSpacing,
                            ),
                ) {
                    if (child != null) {
                        Column {
                            components.checkbox(
                                MarkdownComponentModel(content, child, LocalMarkdownTypography.current),
                            )
                        }
                    } else {
                        bullet(index, markdownListType)
                    }
                    Column {
                        listItem.children.forEach {
                            when (it.type) {
                                MarkdownElementTypes.ORDERED_LIST -> {
                                    MarkdownOrderedList(content, it, style, indent + 1)
                                }

                                MarkdownElementTypes.UNORDERED_LIST -> {
                                    ExtendedMarkdownBulletList(content, it, style, indent + 1)
                                }

                                else -> {
                                    handleElement(it, components, content, includeSpacer = false)
                                }
                            }
                        }
                    }
                }
                index++
            }
        }
    }
}

@Composable
private fun ColumnScope.handleElement(
    node: ASTNode,
    components: MarkdownComponents,
    content: String,
    includeSpacer: Boolean = true,
): Boolean {
    val model = MarkdownComponentModel(content, node, LocalMarkdownTypography.current)
    var handled = true
    if (includeSpacer) {
        Spacer(Modifier.height(LocalMarkdownPadding.current.block))
    }
    when (node.type) {
        MarkdownTokenTypes.TEXT -> components.text(model)
        MarkdownTokenTypes.EOL -> components.eol(model)
        MarkdownElementTypes.CODE_FENCE -> components.codeFence(model)
        MarkdownElementTypes.CODE_BLOCK -> components.codeBlock(model)
        MarkdownElementTypes.ATX_1 -> components.heading1(model)
        MarkdownElementTypes.ATX_2 -> components.heading2(model)
        MarkdownElementTypes.ATX_3 -> components.heading3(model)
        MarkdownElementTypes.ATX_4 -> components.heading4(model)
        MarkdownElementTypes.ATX_5 -> components.heading5(model)
        MarkdownElementTypes.ATX_6 -> components.heading6(model)
        MarkdownElementTypes.SETEXT_1 -> components.setextHeading1(model)
        MarkdownElementTypes.SETEXT_2 -> components.setextHeading2(model)
        MarkdownElementTypes.BLOCK_QUOTE -> components.blockQuote(model)
        MarkdownElementTypes.PARAGRAPH -> components.paragraph(model)
        MarkdownElementTypes.ORDERED_LIST -> components.orderedList(model)
        MarkdownElementTypes.UNORDERED_LIST -> components.unorderedList(model)
        MarkdownElementTypes.IMAGE -> components.image(model)
        // A link definition is not drawn; the links that use it are.
        MarkdownElementTypes.LINK_DEFINITION -> Unit
        MarkdownTokenTypes.HORIZONTAL_RULE -> components.horizontalRule(model)
        GFMElementTypes.TABLE -> components.table(model)
        else -> {
            handled = components.custom?.invoke(node.type, model) != null
        }
    }
    if (!handled) {
        node.children.forEach { child ->
            handleElement(child, components, content, includeSpacer)
        }
    }
    return handled
}

// Removes the $$ markers around the spoiler found at the given range
fun String.revealSpoiler(startIndex: Int, endIndex: Int): String {
    var result = this
    try {
        val spoiler = substring(startIndex, endIndex)
        if (spoiler.startsWith("\$\$") && spoiler.endsWith("\$\$")) {
            result = take(startIndex) + spoiler.drop(2).dropLast(2) + substring(endIndex)
        }
    } catch (_: Throwable) {
    }
    return result
}

@Composable
fun MarkdownWithSpoilers(
    content: String,
    onLinkCLick: (String) -> Unit,
) {
    var spoilerState by rememberSaveable(content) { mutableStateOf(emptySet<Pair<Int, Int>>()) }

    val markdownTextState by remember(content, spoilerState) {
        // Spoilers written as ||text|| are turned into $$text$$ so that they are parsed as math blocks
        var text =
            content
                .replace("\\_", "_")
                .replace("\\- \\[", "- [")
                .replace("\\[", "[")
                .replace("\\]", "]")
                .replace("\\-", "-")
                .replace("\\`", "`")
                .replace("\\\$", "\$")
                .replace("_", "\\_")
                .replace("[", "\\[")
                .replace("]", "\\]")
                .replace("-", "\\-")
                .replace("`", "\\`")
                .replace("\$", "\\\$")
                .replace("||", "\$\$")
        spoilerState.forEach { (start, end) ->
            text = text.revealSpoiler(start, end)
        }
        mutableStateOf(text)
    }

    val linkInteractionListener: LinkInteractionListener =
        object : LinkInteractionListener {
            override fun onClick(link: LinkAnnotation) {
                val stringUrl = (link as? LinkAnnotation.Url)?.url
                val ordinal = (link as? LinkAnnotation.Clickable)
                try {
                    if (stringUrl != null) {
                        onLinkCLick(stringUrl)
                    } else if (ordinal != null) {
                        ordinal.tag.split("-").mapNotNull { it.toIntOrNull() }
                            .takeIf { it.size >= 2 }
                            ?.let { (start, end) ->
                                spoilerState = spoilerState + (start to end)
                            }
                    }
                } catch (_: Throwable) {
                }
            }
        }
    val spoilerColor = colorResource(R.color.text50)
    val markdownTextStyle = MaterialTheme.typography.bodyMedium.copy(color = colorResource(2131100663))
    val codeSpanStyle = markdownTextStyle.toSpanStyle()
    val linkTextStyle = markdownTextStyle.copy(color = colorResource(R.color.blue))
    val textLinkStyle = TextLinkStyles(style = linkTextStyle.toSpanStyle())
    val padding = 4.dp

    val fontSize = MaterialTheme.typography.bodyMedium.fontSize
    val markdownColor =
        markdownColor(
            text = colorResource(2131100663),
            codeBackground = colorResource(2131100588),
            inlineCodeBackground = colorResource(2131100588),
            dividerColor = colorResource(2131099836),
            tableBackground = colorResource(2131099743),
        )
    val animations = markdownAnimations { this }
    val markdownPadding = markdownPadding(listItemTop = padding, listItemBottom = padding)

    Markdown(
        markdownTextState,
        markdownColor,
        DefaultMarkdownTypography(
            markdownTextStyle,
            markdownTextStyle,
            markdownTextStyle,
            markdownTextStyle,
            markdownTextStyle,
            markdownTextStyle,
            markdownTextStyle,
            markdownTextStyle,
            markdownTextStyle,
            markdownTextStyle.copy(fontStyle = FontStyle.Italic),
            markdownTextStyle,
            markdownTextStyle,
            markdownTextStyle,
            markdownTextStyle,
            textLinkStyle,
            linkTextStyle,
        ),
        padding = markdownPadding,
        extendedSpans =
            markdownExtendedSpans {
                remember {
                    ExtendedSpans(
                        RoundedCornerSpanPainter(
                            fontSize,
                            null,
                            RoundedCornerSpanPainter.TextPaddingValues(0.sp, 0.sp),
                            2.sp,
                            2.sp,
                        ),
                    )
                }
            },
        components =
            markdownComponents(
                paragraph = {
                    CustomMarkdownParagraph(
                        content = it.content,
                        node = it.node,
                        style = markdownTextStyle,
                        codeSpanStyle = codeSpanStyle,
                        textLinkStyles = textLinkStyle,
                        spoilerColor = spoilerColor,
                        annotator = null,
                        linkInteractionListener = linkInteractionListener,
                    )
                },
                unorderedList = { itemContent ->
                    Column {
                        ExtendedMarkdownBulletList(
                            content = itemContent.content,
                            node = itemContent.node,
                            style = markdownTextStyle,
                        )
                    }
                },
            ),
        animations = animations,
    )
}

fun AnnotatedString.Builder.appendLink(
    content: String,
    node: ASTNode,
    textLinkStyles: TextLinkStyles,
    referenceLinkHandler: ReferenceLinkHandler?,
    linkInteractionListener: LinkInteractionListener,
) {
    val linkText =
        node.children.firstOrNull {
            it.type.name == MarkdownElementTypes.AUTOLINK.name || it.type.name == GFMTokenTypes.GFM_AUTOLINK.name
        } ?: node

    val text = linkText.getUnescapedTextInNode(content)
    val uri: Uri? = text.toUriOrNull()

    if (uri != null && (
            DrareRioUriParser.isDrareRioHost(uri) ||
                DrareRioUriParser.isKnownHostUrl(uri) ||
                DrareRioUriParser.isYoutubeUrl(uri)
        )
    ) {
        referenceLinkHandler?.store(
            text,
            text,
        )
        withLink(LinkAnnotation.Url(text, textLinkStyles, linkInteractionListener)) {
            append(text)
        }
        return
    }
    append(node.getUnescapedTextInNode(content))
}

fun AnnotatedString.Builder.appendSpoiler(
    content: String,
    node: ASTNode,
    codeSpanStyle: SpanStyle,
    textLinkStyles: TextLinkStyles,
    spoilerColor: Color,
    linkInteractionListener: LinkInteractionListener,
) {
    // The tag keeps the spoiler's range so that a click can reveal it
    val tag = node.startOffset.toString() + "-" + node.endOffset

    withStyle(
        SpanStyle(
            color = Color.Transparent,
            background = spoilerColor,
        ),
    ) {
        withLink(LinkAnnotation.Clickable(tag, linkInteractionListener = linkInteractionListener)) {
            buildExtendedMarkdownAnnotatedString(
                content,
                node.children.drop(1).dropLast(1),
                codeSpanStyle,
                textLinkStyles,
                spoilerColor,
                null,
                linkInteractionListener,
            )
        }
    }
}

fun AnnotatedString.Builder.buildExtendedMarkdownAnnotatedString(
    content: String,
    node: ASTNode,
    codeSpanStyle: SpanStyle,
    textLinkStyles: TextLinkStyles,
    spoilerColor: Color,
    annotator: MarkdownAnnotator?,
    linkInteractionListener: LinkInteractionListener,
) {
    buildExtendedMarkdownAnnotatedString(
        content,
        node.children,
        codeSpanStyle,
        textLinkStyles,
        spoilerColor,
        annotator,
        linkInteractionListener,
    )
}

fun AnnotatedString.Builder.buildExtendedMarkdownAnnotatedString(
    content: String,
    children: List<ASTNode>,
    codeSpanStyle: SpanStyle,
    textLinkStyles: TextLinkStyles,
    spoilerColor: Color,
    annotator: MarkdownAnnotator?,
    linkInteractionListener: LinkInteractionListener,
) {
    val block: (AnnotatedString.Builder.(content: String, node: ASTNode) -> Boolean)? = annotator?.annotate
    var skipType: IElementType? = null

    children.fastForEach { child ->
        // skips a token that directly follows one already handled
        if (skipType != null && skipType == child.type) {
            skipType = null
            return@fastForEach
        }

        if (block != null && block(this, content, child)) return@fastForEach

        val parentType = child.parent?.type
        when (child.type) {
            MarkdownElementTypes.PARAGRAPH -> {
                buildExtendedMarkdownAnnotatedString(
                    content,
                    child,
                    codeSpanStyle,
                    textLinkStyles,
                    spoilerColor,
                    annotator,
                    linkInteractionListener,
                )
            }

            MarkdownElementTypes.EMPH -> {
                pushStyle(SpanStyle(fontStyle = FontStyle.Italic))
                buildExtendedMarkdownAnnotatedString(
                    content,
                    child,
                    codeSpanStyle,
                    textLinkStyles,
                    spoilerColor,
                    annotator,
                    linkInteractionListener,
                )
                pop()
            }

            MarkdownElementTypes.STRONG -> {
                pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
                buildExtendedMarkdownAnnotatedString(
                    content,
                    child,
                    codeSpanStyle,
                    textLinkStyles,
                    spoilerColor,
                    annotator,
                    linkInteractionListener,
                )
                pop()
            }

            GFMElementTypes.STRIKETHROUGH -> {
                pushStyle(SpanStyle(textDecoration = TextDecoration.LineThrough))
                buildExtendedMarkdownAnnotatedString(
                    content,
                    child,
                    codeSpanStyle,
                    textLinkStyles,
                    spoilerColor,
                    annotator,
                    linkInteractionListener,
                )
                pop()
            }

            MarkdownElementTypes.AUTOLINK, GFMTokenTypes.GFM_AUTOLINK -> {
                appendLink(
                    content,
                    child,
                    textLinkStyles,
                    null,
                    linkInteractionListener,
                )
            }

            GFMElementTypes.BLOCK_MATH -> {
                appendSpoiler(
                    content,
                    child,
                    codeSpanStyle,
                    textLinkStyles,
                    spoilerColor,
                    linkInteractionListener,
                )
            }

            MarkdownElementTypes.SHORT_REFERENCE_LINK,
            MarkdownElementTypes.FULL_REFERENCE_LINK,
            MarkdownElementTypes.INLINE_LINK,
            MarkdownElementTypes.LINK_TEXT,
            MarkdownElementTypes.LINK_LABEL,
            MarkdownElementTypes.LINK_DEFINITION,
            MarkdownElementTypes.LINK_DESTINATION,
            MarkdownElementTypes.LINK_TITLE,
            MarkdownElementTypes.IMAGE,
            GFMTokenTypes.TABLE_SEPARATOR,
            GFMElementTypes.TABLE,
            GFMElementTypes.ROW,
            GFMElementTypes.HEADER,
            GFMTokenTypes.CHECK_BOX,
            MarkdownElementTypes.HTML_BLOCK,
            MarkdownTokenTypes.HTML_TAG,
            MarkdownTokenTypes.HTML_BLOCK_CONTENT,
            MarkdownElementTypes.CODE_SPAN,
            MarkdownElementTypes.CODE_BLOCK,
            MarkdownElementTypes.CODE_FENCE,
            MarkdownTokenTypes.CODE_LINE,
            MarkdownTokenTypes.CODE_FENCE_START,
            MarkdownTokenTypes.CODE_FENCE_END,
            MarkdownTokenTypes.CODE_FENCE_CONTENT,
            MarkdownTokenTypes.TEXT,
            -> {
                append(child.getUnescapedTextInNode(content))
            }

            MarkdownTokenTypes.SINGLE_QUOTE -> {
                append('\'')
            }

            MarkdownTokenTypes.DOUBLE_QUOTE -> {
                append('"')
            }

            MarkdownTokenTypes.LPAREN -> {
                append(('('))
            }

            MarkdownTokenTypes.RPAREN -> {
                append(')')
            }

            MarkdownTokenTypes.LBRACKET -> {
                append('[')
            }

            MarkdownTokenTypes.RBRACKET -> {
                append(']')
            }

            MarkdownTokenTypes.LT -> {
                append('<')
            }

            MarkdownTokenTypes.GT -> {
                append('>')
            }

            MarkdownTokenTypes.COLON -> {
                append(':')
            }

            MarkdownTokenTypes.EXCLAMATION_MARK -> {
                append('!')
            }

            MarkdownTokenTypes.BACKTICK -> {
                append('`')
            }

            MarkdownTokenTypes.HARD_LINE_BREAK -> {
                appendLine()
                skipType = MarkdownTokenTypes.EOL
            }

            MarkdownTokenTypes.EMPH -> {
                if (parentType != MarkdownElementTypes.EMPH && parentType != MarkdownElementTypes.STRONG) {
                    append('*')
                }
            }

            MarkdownTokenTypes.EOL -> {
                appendLine()
            }

            MarkdownTokenTypes.WHITE_SPACE -> {
                if (length > 0) {
                    append(' ')
                }
            }

            MarkdownTokenTypes.BLOCK_QUOTE -> {
                skipType = MarkdownTokenTypes.WHITE_SPACE
            }

            else -> {}
        }
    }
}

fun ASTNode.findNode(
    startOffset: Int,
    endOffset: Int,
    types: Set<IElementType>?,
): ASTNode? {
    children.fastForEach {
        if (it.startOffset == startOffset && it.endOffset == endOffset && (types == null || it.type in types)) {
            return it
        }
        it.findNode(startOffset, endOffset, types)?.let { return it }
    }
    return null
}
