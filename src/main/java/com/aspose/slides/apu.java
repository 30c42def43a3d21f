/*
 * Reads a presentation source into a Presentation. do__14 wraps the source in a b3 data holder. If
 * the holder has no entries, it builds a default master slide. Otherwise, for each entry it
 * creates a new afv context, runs the loading steps in a fixed order, and finishes with do__10.
 * do__10 sets audio and video playback settings from the slide timing, points hyperlinks at their
 * resolved slides, and drops click actions of type 8 that have no target slide. Runtime failures
 * are rethrown as PPTX exceptions.
 */
package com.aspose.slides;

import com.aspose.slides.Collections.Generic.KeyValuePair;
import com.aspose.slides.Collections.Generic.List;
import com.aspose.slides.Collections.Generic.SortedList;
import com.aspose.slides.exceptions.ArgumentOutOfRangeException;
import com.aspose.slides.internal.lo.for_;
import com.aspose.slides.internal.lq.aq;
import com.aspose.slides.internal.lq.ba;
import com.aspose.slides.internal.lq.bo;
import com.aspose.slides.internal.lq.e;
import com.aspose.slides.internal.lq.t;
import com.aspose.slides.internal.lr.at8;
import com.aspose.slides.internal.lr.au0;
import com.aspose.slides.internal.lr.au4;
import com.aspose.slides.internal.lr.au5;
import com.aspose.slides.internal.lr.auy;
import com.aspose.slides.internal.lr.avl;
import com.aspose.slides.internal.lr.avp;
import com.aspose.slides.internal.lr.continue_;
import com.aspose.slides.ms.System.IDisposable;
import com.aspose.slides.ms.System.Xml.d0;
import com.aspose.slides.ms.System.q;

import java.util.Iterator;

class apu {
	/**
	 * Context for the entry being loaded. do__14 replaces it for each entry before any instance
	 * helper runs, and do__9, if__3, for__3, int__3 and do__12 all read it.
	 */
	private afv do__4;

	/**
	 * Maps a volume percentage to a level from 0 to 3.
	 */
	static int do__4(float volume) {
		// Thresholds are inclusive and checked from the highest down, so 80 gives 3, 65 gives 2
		// and 19.9 gives 0. NaN fails every comparison and also falls to 0.
		if (volume >= 80) {
			return 3;
		}
		if (volume >= 50) {
			return 2;
		}
		if (volume >= 20) {
			return 1;
		}
		return 0;
	}

	/**
	 * Walks the children of playNode depth first. Each child wrapping an avl, au4 or au5 hands its
	 * nested node to do__6, with the child itself as the node to collect. A null playNode ends
	 * that branch of the recursion.
	 */
	private static void do__5(List<continue_> result, avp playNode, IShape shape) {
		if (playNode == null)
			return;

		for (int i = 0; i < playNode.new__2().length; i++) {
			continue_ childContinue = playNode.new__2()[i];

			if (for_.if__7(childContinue.if__3(), avl.class)) {
				do__6(result, ((avl) childContinue.if__3()).new__2(), childContinue, shape);
			} else if (for_.if__7(childContinue.if__3(), au4.class)) {
				do__6(result, ((au4) childContinue.if__3()).new__2().char__2().new__2(), childContinue, shape);
			} else if (for_.if__7(childContinue.if__3(), au5.class)) {
				do__6(result, ((au5) childContinue.if__3()).new__2().char__2().new__2(), childContinue, shape);
			}

			// Descends further only into children that interface_.if__8 accepts, and only into the
			// finally__2 and package__2 branches that are present.
			if (interface_.if__8(childContinue.do__4())) {
				auy contNode = interface_.do__7(childContinue);
				if (contNode == null)
					continue;
				if (contNode.finally__2() != null) {
					do__5(result, contNode.finally__2(), shape);
				}
				if (contNode.package__2() != null) {
					do__5(result, contNode.package__2(), shape);
				}
			}
		}
	}

	/**
	 * Collects parentContinue only when the nested node is named spTgt and its au0 value matches,
	 * by q.new__5, the shape's implements__2 value converted through d0.for__3. Shapes that are
	 * not Shape never match.
	 */
	private static void do__6(List<continue_> result, continue_ childContinue, continue_ parentContinue, IShape shape) {
		if (childContinue != null && "spTgt".equals(childContinue.do__4())) {
			Shape s = for_.do__14(shape, Shape.class);
			if (s == null) {
				return;
			}
			if (q.new__5(((au0) childContinue.if__3()).new__2(), d0.for__3(s.implements__2()))) {
				result.addItem(parentContinue);
			}
		}
	}

	/**
	 * Copies the audio timing settings of the slide onto the frame and decides its play mode.
	 */
	private static void do__7(IAudioFrame frame) {
		bh timing = ((BaseSlide) frame.getSlide()).do__11();
		// An empty at8 is attached when the slide has no timing node, so do__13 always receives a
		// node to walk.
		if (timing.do__4() == null) {
			timing.do__7(new at8());
		}

		continue_[] cNodes = do__13(timing.do__4().char__2(), frame);
		au4 audNode = null;

		// Every matching au4 node overwrites the previous settings, so the last one found decides
		// them and stays in audNode.
		for (continue_ c : cNodes) {
			if (!for_.if__7(c.if__3(), au4.class)) {
				continue;
			}
			audNode = (au4) c.if__3();
			frame.setHideAtShowing(!audNode.new__2().byte__3());
			// Loop mode is set only when interface_.do__4 of the node's repeat value yields
			// positive infinity.
			frame.setPlayLoopMode(interface_.do__4(audNode.new__2().case__2().class__2()) == Float.POSITIVE_INFINITY);
			if (audNode.new__2().new__2()) {
				frame.setVolume(0x0);
			} else if (!(audNode.new__2().int__4() >= 80)) {
				if (!(audNode.new__2().int__4() >= 50)) {
					if (audNode.new__2().int__4() >= 20) {
						frame.setVolume(0x1);
					}
				} else {
					frame.setVolume(0x2);
				}
			} else {
				frame.setVolume(0x3);
			}
		}

		// Detect play mode
		List<IEffect> list = new List<IEffect>();
		// Gathers this frame's effects from every interactive sequence. The iterator is disposed
		// in finally when it is IDisposable.
		Iterator sequences = frame.getSlide().getTimeline().getInteractiveSequences().iterator();
		try {
			while (sequences.hasNext()) {
				for (IEffect effect : ((ISequence) sequences.next()).getEffectsByShape(frame)) {
					list.addItem(effect);
				}
			}
		} finally {
			if (for_.do__18(sequences, IDisposable.class)) {
				((IDisposable) sequences).dispose();
			}
		}

		IEffect[] mMainEfects = frame.getSlide().getTimeline().getMainSequence().getEffectsByShape(frame);
		// Starts at -1. If there is exactly one main-sequence effect and no interactive effect,
		// for__5 becomes 2 when try__3, read as unsigned 32 bits, equals 999, and 0 otherwise. A
		// single interactive effect sets for__5 to 1 instead.
		frame.setPlayMode(-1);
		if (mMainEfects.length == 0x1 && list.size() == 0x0) {
			for_.do__14(frame, AudioFrame.class).for__5 = audNode != null && ((audNode.new__2().try__3() & 0xFFFFFFFFL) == 999L) ? 2 : 0;
		}

		if (list.size() == 0x1) {
			for_.do__14(frame, AudioFrame.class).for__5 = 1;
		}

		if (audNode != null) {
			for_.do__14(frame, AudioFrame.class).do__6().do__8(audNode.int__4());
		}

		// A frame with no audio timing node gets volume -1.
		if (audNode == null) {
			frame.setVolume(-1);
		}
	}

	private static void do__8(IVideoFrame frame) {
		asi video = ((VideoFrame) frame).do__4();
		// Unlike audio, a slide without a timing node is skipped and not given one.
		at8 node = ((BaseSlide) frame.getSlide()).do__11().do__4();
		if (node == null) {
			return;
		}

		au5 vidNode = null;
		continue_[] cNodes = do__13(node.char__2(), frame);
		// -1 stays as the play mode when no later branch assigns one.
		video.do__7(-1);
		for (continue_ c : cNodes) {
			if (for_.if__7(c.if__3(), au5.class)) {
				vidNode = (au5) c.if__3();
				frame.setHideAtShowing(!vidNode.new__2().byte__3());
				frame.setPlayLoopMode(interface_.do__4(vidNode.new__2().case__2().class__2()) == Float.POSITIVE_INFINITY);
				frame.setFullScreenMode(vidNode.int__4());
				// Rewind is set when the node's while__2 value is 0.
				frame.setRewindVideo(vidNode.new__2().case__2().while__2() == 0);
				if (vidNode.new__2().new__2()) {
					frame.setVolume(0x0);
				} else {
					frame.setVolume(do__4(vidNode.new__2().int__4()));
				}
			}

			//Detect start of playback mode (on click or automatically)
			List<IEffect> list = new List<IEffect>();
			// This detection sits inside the node loop, so it runs once for each collected node,
			// and not at all when none were found.
			Iterator sequences = frame.getSlide().getTimeline().getInteractiveSequences().iterator();
			try {
				while (sequences.hasNext()) {
					for (IEffect effect : ((ISequence) sequences.next()).getEffectsByShape(frame)) {
						list.addItem(effect);
					}
				}
			} finally {
				if (for_.do__18(sequences, IDisposable.class)) {
					((IDisposable) sequences).dispose();
				}
			}

			IEffect[] mainEfects = frame.getSlide().getTimeline().getMainSequence().getEffectsByShape(frame);
			// One main-sequence effect together with one interactive effect gives 2 when try__3 is
			// 999, and 0 otherwise or when there is no node. A lone interactive effect gives 1.
			if (mainEfects.length == 0x1 && list.size() == 0x1) {
				if (vidNode != null) {
					video.do__7((vidNode.new__2().try__3() & 0xFFFFFFFFL) == 999L ? 2 : 0);
				} else {
					video.do__7(0x0);
				}
			} else if (list.size() == 0x1) {
				video.do__7(0x1);
			}

			if (vidNode == null) {
				frame.setVolume(-1);
			}
		}
	}

	/**
	 * Passes every element that slide.do__12 returns for t.do__4, across all slides of the holder,
	 * to the context.
	 */
	private void do__9(com.aspose.slides.internal.lq.b3 dataHolder, IPresentation activeDoc) {
		e[] slides = dataHolder.else__2();
		for (e slide : slides) {
			for (e sp : slide.do__12(t.do__4)) {
				do__4.do__5(sp);
			}
		}
	}

	/**
	 * Finishing pass over the context: per-shape playback settings, hyperlink targets, then
	 * cleanup of dangling click actions.
	 */
	static void do__10(com.aspose.slides.internal.lq.b3 dataHolder, IPresentation activeDoc, afv slideContext) {
		Iterator shapes = slideContext.else__2().iterator();
		try {
			while (shapes.hasNext()) {
				IShape shape = (IShape) shapes.next();
				if (for_.if__7(shape, IAudioFrame.class)) {
					do__7((IAudioFrame) shape);
				} else if (for_.if__7(shape, IVideoFrame.class)) {
					do__8((IVideoFrame) shape);
				} else if (for_.if__7(shape, IAutoShape.class)) {
					((AutoShape) shape).else__2();
				}
			}
		} finally {
			if (for_.do__18(shapes, IDisposable.class)) {
				((IDisposable) shapes).dispose();
			}
		}

		Iterator links = slideContext.try__3().iterator();
		try {
			while (links.hasNext()) {
				KeyValuePair pair = (KeyValuePair) links.next();
				String link = (String) pair.getKey();
				ISlide linkSlide = null;
				// Modes 0 and 3 look the link up in char__2, giving null when it is absent. Modes
				// 1 and 2 resolve it through sg.do__4. Any other mode throws
				// ArgumentOutOfRangeException.
				switch (slideContext.new__3()) {
					case 0x0:
						linkSlide = slideContext.char__2().containsKey(link) ? (ISlide) slideContext.char__2().get_Item(link) : null;
						break;
					case 0x1:
					case 0x2:
						linkSlide = sg.do__4(link, slideContext);
						break;
					case 0x3:
						linkSlide = slideContext.char__2().containsKey(link) ? (ISlide) slideContext.char__2().get_Item(link) : null;
						break;
					default:
						throw new ArgumentOutOfRangeException();
				}

				// Every hyperlink grouped under this link receives linkSlide, even when it is
				// null.
				Iterator hyperlinks = ((List) pair.getValue()).iterator();
				try {
					while (hyperlinks.hasNext()) {
						((Hyperlink) (IHyperlink) hyperlinks.next()).int__3().do__5(linkSlide);
					}
				} finally {
					if (for_.do__18(hyperlinks, IDisposable.class)) {
						((IDisposable) hyperlinks).dispose();
					}
				}
			}
		} finally {
			if (for_.do__18(links, IDisposable.class)) {
				((IDisposable) links).dispose();
			}
		}

		// Click actions of type 8 that were left without a target slide are removed from their
		// containers.
		Iterator containers = activeDoc.getHyperlinkQueries().getHyperlinkClicks().iterator();
		try {
			while (containers.hasNext()) {
				IHyperlinkContainer container = (IHyperlinkContainer) containers.next();
				IHyperlink hl = container.getHyperlinkClick();

				if ((hl.getActionType() == 8) && (hl.getTargetSlide() == null)) {
					container.getHyperlinkManager().removeHyperlinkClick();
				}
			}
		} finally {
			if (for_.do__18(containers, IDisposable.class)) {
				((IDisposable) containers).dispose();
			}
		}
	}

	/**
	 * Groups slides by the do__4 key of their first ba element into nested sorted lists, keyed
	 * inside each group by slide.do__5(). Slides without such an element are skipped.
	 */
	static void do__11(com.aspose.slides.internal.lq.b3 dataHolder, afv slideContext) {
		for (e slide : dataHolder.this__2()) {
			ba[] seqs = slide.long__2().do__12(bo.do__5);
			if (seqs != null && seqs.length > 0) {
				SortedList<String, SortedList<String, e>> slideSequences = slideContext.goto__2();
				// The inner list is created the first time a key is seen.
				if (!slideSequences.containsKey(seqs[0].do__4())) {
					slideContext.goto__2().addItem(seqs[0].do__4(), new SortedList<String, e>());
				}
				slideSequences.get_Item(seqs[0].do__4()).addItem(slide.do__5(), slide);
			}
		}
	}

	private void do__12(e slide, IPresentation presentation) {
		new age(slide, do__4).do__10(presentation);
	}

	/**
	 * Collects the time nodes whose target is the given shape.
	 */
	static continue_[] do__13(avp playNode, IShape target) {
		// A null playNode yields an empty array.
		List<continue_> list = new List<continue_>();
		do__5(list, playNode, target);

		return list.toArray(new continue_[0]);
	}

	private void for__3(com.aspose.slides.internal.lq.b3 dataHolder, IPresentation activeDoc) {
		for (e slide : dataHolder.char__2()) {
			// Only entries whose goto__2().do__5() passes q.if__18 with "video/" are handed to
			// for__4.
			if (q.if__18(slide.goto__2().do__5(), "video/")) {
				do__4.for__4(slide);
			}
		}
	}

	private void if__3(com.aspose.slides.internal.lq.b3 dataHolder, IPresentation activeDoc) {
		for (e slide : dataHolder.char__2()) {
			// Only entries whose goto__2().do__5() passes q.if__18 with "audio/" are handed to
			// if__4.
			if (q.if__18(slide.goto__2().do__5(), "audio/")) {
				do__4.if__4(slide);
			}
		}
	}

	private void int__3(com.aspose.slides.internal.lq.b3 dataHolder, IPresentation activeDoc) {
		// Nothing happens when the holder has no break__2 part, and apl loads it into activeDoc
		// otherwise.
		if (dataHolder.break__2() == null) {
			return;
		}
		apl loader = new apl(dataHolder.break__2(), do__4);

		loader.do__11(activeDoc);
	}

	private void new__2(com.aspose.slides.internal.lq.b3 dataHolder, IPresentation activeDoc) {
		// After loading, the catch__2 part is flagged through do__8(true).
		if (dataHolder.catch__2() == null) {
			return;
		}
		new ar4().do__5(dataHolder.catch__2().for__3(), activeDoc);
		((Presentation) activeDoc).case__2().do__18(dataHolder.catch__2().for__3());
		((Presentation) activeDoc).case__2().do__8(((VbaProject) activeDoc.getVbaProject()).do__6());
		dataHolder.catch__2().do__8(true);

	}

	private void try__3(com.aspose.slides.internal.lq.b3 dataHolder, IPresentation activeDoc) {
		if (dataHolder.class__2() == null) {
			return;
		}
		((Presentation) activeDoc).case__2().if__7(dataHolder.class__2().for__3());
		// The class__2 part is flagged through do__8(true) once it has been passed to the
		// presentation.
		dataHolder.class__2().do__8(true);
	}

	/**
	 * Entry point. presSrc is read into a b3 holder, and each entry fills activeDoc or the next
	 * presentation obtained from params.
	 */
	public final void do__14(Presentation activeDoc, com.aspose.slides.internal.e7.class_ presSrc, mk params,
								 InterruptionToken interruptionToken) {
		try {
			com.aspose.slides.internal.lq.b3 dataHolder = new com.aspose.slides.internal.lq.b3(presSrc, false);

			// empty source: set up a default master slide
			if (dataHolder.void__2().size() == 0) {
				do__4 = new afv(activeDoc, interruptionToken);
				int__3(dataHolder, activeDoc);
				MasterSlide master = x0.do__5(activeDoc);
				vb.do__4(master, (byte) 0);
				vb.do__4(master, (byte) 15);
				vb.do__4(master, (byte) 31);
				vb.do__4(master, (byte) 28);
				vb.do__4(master, (byte) 32);
				vb.do__4(master, (byte) 10);
				vb.do__4(master, (byte) 11);
				vb.do__4(master, (byte) 33);
				vb.do__4(master, (byte) 34);
				vb.do__4(master, (byte) 24);
				vb.do__4(master, (byte) 26);

				((Background) master.getBackground()).getStyleColor().setSchemeColor(2);

				ga theme = ((BaseThemeManager) master.getThemeManager()).int__3();
				// Theme slots 0 to 11 are each assigned the byte equal to their index.
				theme.do__5(0, (byte) 0);
				theme.do__5(1, (byte) 1);
				theme.do__5(2, (byte) 2);
				theme.do__5(3, (byte) 3);
				theme.do__5(4, (byte) 4);
				theme.do__5(5, (byte) 5);
				theme.do__5(6, (byte) 6);
				theme.do__5(7, (byte) 7);
				theme.do__5(8, (byte) 8);
				theme.do__5(9, (byte) 9);
				theme.do__5(10, (byte) 10);
				theme.do__5(11, (byte) 11);

				((Background) master.getBackground()).setStyleIndex(3);

				((FillFormat) ((TextStyle) master.getTitleStyle()).int__4()[1].new__2()
						.getFillFormat()).getSolidFillColor()
						.setSchemeColor(3);

				((MasterSlideCollection) activeDoc.getMasters()).do__7(master);

				master.byte__3();
				return;
			}

			// The order matters. Each entry gets a fresh context, do__11 fills the context's
			// sequence groups before do__12 runs, and do__10 comes last because it reads the
			// shapes and links held by the context.
			for (int index = 0; index < dataHolder.void__2().size(); index++) {
				do__4 = new afv(activeDoc, interruptionToken);
				activeDoc.case__2().do__6(agk.do__4(((e) dataHolder.void__2().get_Item(index)).goto__2().do__5(),
					0));

				do__9(dataHolder, activeDoc);
				if__3(dataHolder, activeDoc);
				for__3(dataHolder, activeDoc);
				int__3(dataHolder, activeDoc);
				do__11(dataHolder, do__4);

				do__12((e) dataHolder.void__2().get_Item(index), activeDoc);

				new__2(dataHolder, activeDoc);
				try__3(dataHolder, activeDoc);

				do__10(dataHolder, activeDoc, do__4);

				// Every entry except the last moves activeDoc on to params.if__3().if__3(), so the
				// next entry is loaded into that presentation.
				if (index < (dataHolder.void__2().size() - 1)) {
					activeDoc = params.if__3().if__3();
				}
			}
		} catch (RuntimeException ex) {
			// aq failures become PptxUnsupportedFormatException and every other RuntimeException
			// becomes PptxReadException. Checked exceptions and Errors pass through unwrapped.
			if (for_.if__7(ex, aq.class)) {
				throw new PptxUnsupportedFormatException(ex.getMessage(), ex);
			} else {
				throw new PptxReadException(ex.getMessage(), ex);
			}
		}
	}
}
